package unnamed;

/**
 * A task that keeps Game's route record while it runs: the distance the player's unit walks and the time
 * since the record started. RouteRecordForm drops it when it starts a new record.
 */
public final class RouteTracker extends Actor {

	private boolean placed;
	private int lastX;
	private int lastY;

	protected void performAction() {
		Unit unit = Unit.getInstance();
		if (placed) {
			Game.recordDistance += TrigMath.distanceSquaredRoot(lastX, lastY, unit.posX, unit.posY);
		}
		lastX = unit.posX;
		lastY = unit.posY;
		placed = true;
		Game.recordDuration = System.currentTimeMillis() - Game.recordStartTime;
	}
}
