package unnamed;

/**
 * A hunting task (StationTracker): each step is its update(). While a step finds the player not ready the
 * action is disabled, and SelectorUtil picks no new target for it. Its attacks keep Limits.actionDelay apart.
 */
public abstract class Action extends Actor {

	private static long lastAttack;

	public boolean disabled;
	public boolean zoneFlag;
	public int huntStage;
	public int huntRoom;

	protected abstract void update();

	protected void performAction() {
		setActive(true);
		update();
	}

	public void setActive(boolean active) {
		disabled = !active;
	}

	// How long the next attack must still wait.
	public static long getDelay() {
		return lastAttack + Limits.actionDelay - System.currentTimeMillis();
	}

	public long lastActionTime() {
		return lastAttack;
	}

	// The player's data has not come yet (after a login): nothing to do in this step.
	public boolean isDataMissing(Player player) {
		return player.stats == null;
	}

	// Targets are taken only in the action's own stage, when that stage is a hunting zone.
	public boolean accepts(int powerMask, Enemy enemy) {
		return zoneFlag && GameState.currentStage == huntStage;
	}

	// Sets the circle and filter SelectorUtil chooses targets in, around the player; gives the area to attack with.
	public int pickArea(int area, int range, int filter) {
		Player player = Player.getInstance();
		Alerts.centerX = player.posX;
		Alerts.centerY = player.posY;
		Alerts.radius = range;
		Alerts.mode = filter;
		return area;
	}

	// Hands the target to the server as MapRefreshTask does, once the delay since the last attack is over.
	public void attack(int mode, int area, Enemy target) {
		this.area = area;
		if (getDelay() > 0L) {
			return;
		}
		Dispatcher.getInstance().sendMoveDirect(mode, target.id);
		lastAttack = System.currentTimeMillis();
	}
}
