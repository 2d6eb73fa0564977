package unnamed;

/**
 * The items the auto-play uses on its own (BuildAction, CommandHandler): the one set as Game.firstValue when
 * the unit runs low on energy, the one set as Game.secondValue when it runs low on health (NumericSettingsForm).
 * Uses keep Limits.actionDelay apart, as RepeatTicker's do.
 */
final class ActionCooldown {

	private static long lastUse;

	static void tryUseAction() {
		use(Game.firstValue);
	}

	static void tryAltAction() {
		use(Game.secondValue);
	}

	private static void use(int type) {
		long now = System.currentTimeMillis();
		Order item = Unit.findUnitByType(type);
		if (now - lastUse < Limits.actionDelay || item == null) {
			return;
		}
		Dispatcher.getInstance().sendSlot(item.slotIndex);
		lastUse = now;
	}
}
