package unnamed;

/**
 * Base of the auto-play tasks. A task is started by its own start method (each calls init()) and then
 * stepped by ReadyLoop's worker thread through tick(), which runs performAction() once while the task is active.
 */
public abstract class Actor {

	// The skill chosen in SkillShortcutForm's first slot; CommandHandler follows its range and cooldown.
	public static Skill shortcutSkill;
	// The lists handed to Dispatcher.sendSelection by the group steps.
	public static LockedVector path = new LockedVector();
	public static LockedVector selected = new LockedVector();

	public boolean active;
	public Tuning tuning;

	public int area;
	public int channelIndex;
	public int fallbackA;
	public int fallbackB;
	public int finishedState;
	public int savedSpotX;
	public int savedLevel;
	public int savedSpotY;
	public int savedStage;
	public int targetArea;
	public int targetMap;
	public int targetRow;
	public int targetCol;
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

	// A run of the task starts over (finish(true)); a task that must find its goal again overrides it (Walker).
	public void reset() {
	}

	// The unit is down (no hit points left): the steps wait for it or end.
	public static boolean isDown(Unit unit) {
		return unit.hp <= 0;
	}

	public static boolean isSelfDown() {
		return isDown(Unit.getInstance());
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

	// Ends the running task: Game's task slots are cleared; ReadyLoop goes on with Game.nextTask when one is set.
	public static void finish() {
		Game.currentTask = null;
		Game.activeTask = null;
		Game.pendingItemTask = null;
		Game.pendingAction = null;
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
			Dispatcher.getInstance().sendShorts(x, y);
		}
	}

	// Attacks the nearest living unit of the given type, walking up to it first.
	public void gather(int type, int mode) {
		Unit self = Unit.getInstance();
		Unit nearest = null;
		int best = 0;
		for (int i = 0; i < World.units.size(); i++) {
			Unit unit = (Unit) World.units.elementAt(i);
			if (unit != null && unit != self && unit.hp > 0 && unit.attackType == type) {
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
		Dispatcher.getInstance().sendShorts(nearest.posX, nearest.posY);
		path.removeAllElements();
		selected.removeAllElements();
		selected.addElement(nearest);
		Dispatcher.getInstance().sendSelection(path, selected, mode);
	}

	// The three stance options packed into one flag value.
	public int chooseMode(boolean attack, boolean defend, boolean support) {
		return (attack ? 1 : 0) | (defend ? 2 : 0) | (support ? 4 : 0);
	}

	public void engage(int action, int mode) {
		Dispatcher.getInstance().sendPosition(action, mode);
	}
}
