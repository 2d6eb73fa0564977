package unnamed;

/**
 * Base of the auto-play tasks. A task is started by its own start method (each calls init() or one of its
 * other names: reset, resetActor, prepare) and then stepped by ReadyLoop's worker thread through tick(),
 * which runs performAction() once while the task is active.
 */
public abstract class Actor {

	// The skill chosen in SettingsForm4's first slot; CommandHandler follows its range and cooldown.
	public static Effect3 target;
	// The lists handed to Dispatcher.sendGroup by the group steps.
	public static LockedVector path = new LockedVector();
	public static LockedVector selected = new LockedVector();

	public boolean active;
	public Tuning tuning;

	public int area;
	public int areaIndex;
	public int fallbackA;
	public int fallbackB;
	public int finishedState;
	public int savedGravity;
	public int savedLevel;
	public int savedMaxLevel;
	public int savedStage;
	public int targetArea;
	public int targetMap;
	public int targetState;
	public int targetTick;
	public int targetX;
	public int targetY;
	public int targetZone;

	protected abstract void performAction();

	// One step, run by ReadyLoop; says whether the task is still active.
	public final boolean tick() {
		if (active) {
			performAction();
		}
		return active;
	}

	public void init() {
		active = true;
	}

	public void reset() {
		init();
	}

	public void resetActor() {
		init();
	}

	public void prepare() {
		init();
	}

	// The unit is down (no hit points left): the steps wait for it or end.
	public static boolean canInteract(Unit unit) {
		return unit.hitPoints2 <= 0;
	}

	public static boolean isStopped() {
		return canInteract(Unit.getInstance());
	}

	public boolean isBlocked(Unit unit) {
		return canInteract(unit);
	}

	public boolean isComplete(Unit unit) {
		return canInteract(unit);
	}

	public boolean isDoneFor(Unit unit) {
		return canInteract(unit);
	}

	public boolean shouldStop(Unit unit) {
		return canInteract(unit);
	}

	// The status MainCanvas shows while the loop waits.
	public static void setWaiting(boolean waiting) {
		ReadyLoop.waiting = waiting;
	}

	public void setRunning(boolean running) {
		active = running;
	}

	public void setComplete(boolean complete) {
		active = !complete;
	}

	public void halt() {
		setRunning(false);
	}

	// Ends this run of the task: with restart it starts over, otherwise it stops.
	public void finish(boolean restart) {
		if (restart) {
			reset();
		} else {
			setRunning(false);
		}
	}

	public void doAction(boolean restart) {
		finish(restart);
	}

	// Ends the running task: Game's task slots are cleared; ReadyLoop goes on with Game.nextTarget when one is set.
	public static void finish() {
		Game.currentTask = null;
		Game.activeTask = null;
		Game.pendingItemTask = null;
		Game.pendingAction = null;
	}

	public static void complete() {
		finish();
	}

	// The goal is reached.
	public void advance() {
		finish();
	}

	public int getMapId() {
		return targetMap;
	}

	public int getZoneId() {
		return targetZone;
	}

	public boolean isZoneReached() {
		return TileMap.currentMap == targetMap && TileMap.currentZone == targetZone;
	}

	/**
	 * Heads for cell (map, zone) of the map grid. Where the current map lets the unit move between cells (the rule
	 * of Dispatcher.sendMove) it asks the server for the move and gives it time; elsewhere it walks to (x, y).
	 */
	public void travel(int map, int zone, int x, int y) {
		if (TileMap.isSubIndoor(TileMap.currentMap) || TileMap.isSubMap(TileMap.currentMap)) {
			Dispatcher.getInstance().sendMoveDirect(map, zone);
			ThreadGate.sleepDelay(2000);
		} else {
			Unit.moveTo(x, y);
		}
	}

	public void travelTo(int map, int zone, int x, int y) {
		travel(map, zone, x, y);
	}

	public void moveTo(int map, int zone, int x, int y) {
		travel(map, zone, x, y);
	}

	public void navigate(int row, int col, int x, int y) {
		travel(row, col, x, y);
	}

	public void navigateTo(int level, int stage, int x, int y) {
		travel(level, stage, x, y);
	}

	public void walkTo(int area, int zone, int x, int y) {
		travel(area, zone, x, y);
	}

	// Attacks the nearest living unit of the given type, walking up to it first.
	public void gather(int type, int mode) {
		Unit self = Unit.getInstance();
		Unit nearest = null;
		int best = 0;
		for (int i = 0; i < World.units.size(); i++) {
			Unit unit = (Unit) World.units.elementAt(i);
			if (unit != null && unit != self && unit.hitPoints2 > 0 && unit.attackType == type) {
				int distance = TrigMath.distanceSquaredRoot(self.posX, self.posY, unit.posX, unit.posY);
				if (nearest == null || distance < best) {
					nearest = unit;
					best = distance;
				}
			}
		}
		if (nearest == null) {
			return;
		}
		Unit.moveTo(nearest.posX, nearest.posY);
		path.removeAllElements();
		selected.removeAllElements();
		selected.addElement(nearest);
		Dispatcher.getInstance().sendGroup(path, selected, mode);
	}

	public void stepToward(int type, int mode) {
		gather(type, mode);
	}

	// The three stance options packed into one flag value.
	public int chooseMode(boolean attack, boolean defend, boolean support) {
		return (attack ? 1 : 0) | (defend ? 2 : 0) | (support ? 4 : 0);
	}

	public void engage(int action, int mode) {
		Dispatcher.getInstance().sendAction((byte) action, mode);
	}

	// Selects the item or entry the next action works on.
	public void setState(int id) {
		Dispatcher.getInstance().selectItem(id);
	}

	public void runIndex(int index) {
		Dispatcher.getInstance().sendIndex(index);
	}

	public void switchArea(int channel) {
		Dispatcher.getInstance().sendChannel(channel);
	}
}
