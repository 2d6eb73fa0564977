package unnamed;

/**
 * The auto-play loop. StateHolder runs it on its worker thread (refreshRunning, started by begin()). While it
 * is ready and the world screen shows, it steps the running task (see running()), going on with
 * Game.nextTarget when one is set. It ends when StateHolder is no longer ready (GameConnection.disconnect)
 * or after finish().
 */
final class ReadyLoop implements Runnable {

	// StateHolder's ready flag, kept here; LevelMenu sets it when a character is launched.
	public static boolean ready;
	// Set by finish(); Bootstrap stops its automatic selection then.
	public static boolean finished;
	// The loop waits for the world screen; MainCanvas shows the status text meanwhile.
	public static boolean waiting;
	// The server was told this session is ready (Dispatcher.sendReady); a new login or an alarm clears it.
	public static boolean readyFlag;
	// The connection stalled: the tasks wait until it runs again.
	public static boolean stalled;

	public void run() {
		Thread self = Thread.currentThread();
		while (!StateHolder.releaseWorker(self, finished)) {
			if (stalled && GameConnection.getInstance().isRunning()) {
				stalled = false;
			}
			if (!ready || stalled || MainCanvas.currentScreen != World.instance) {
				waiting = true;
				StateHolder.waitLock(1000L);
				continue;
			}
			waiting = false;
			if (!readyFlag) {
				Dispatcher.getInstance().sendReady();
				readyFlag = true;
			}
			step();
			StateHolder.waitLock(100L);
		}
		waiting = false;
	}

	private static void step() {
		if (Game.nextTask != null) {
			Actor.finish();
			Game.currentTask = Game.nextTask;
			Game.nextTask = null;
		}
		Actor task = running();
		if (task != null && !task.tick()) {
			drop(task);
		}
	}

	// The task to step: the one in a task slot of Game (each task clears its own slot when it ends), else Alerts.currentAction.
	private static Actor running() {
		Object task = Game.currentTask;
		if (!(task instanceof Actor)) {
			task = Game.activeTask;
		}
		if (!(task instanceof Actor)) {
			task = Game.pendingItemTask;
		}
		if (!(task instanceof Actor)) {
			task = Game.pendingAction;
		}
		if (!(task instanceof Actor)) {
			task = Alerts.currentAction;
		}
		return task instanceof Actor ? (Actor) task : null;
	}

	private static void drop(Actor task) {
		if (Game.currentTask == task) {
			Game.currentTask = null;
		}
		if (Game.activeTask == task) {
			Game.activeTask = null;
		}
		if (Game.pendingItemTask == task) {
			Game.pendingItemTask = null;
		}
		if (Game.pendingAction == task) {
			Game.pendingAction = null;
		}
		if (Alerts.currentAction == task) {
			Alerts.currentAction = null;
		}
	}

	public static void begin() {
		finished = false;
		StateHolder.refreshRunning();
	}

	public static void resetLoop() {
		readyFlag = false;
		begin();
	}

	// The loop ends after the step it is in.
	public static void finish() {
		finished = true;
	}

	public static void onStalled() {
		stalled = true;
		readyFlag = false;
	}
}
