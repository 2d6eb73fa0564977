package unnamed;

final class OrderActions {

	// Sends the action for an order's slot; a locked order is left alone. Says whether it was sent.
	static boolean execute(int action, Order order) {
		if (order.isLocked) {
			return false;
		}
		Dispatcher.getInstance().sendOrderValue(order, action);
		return true;
	}
}
