package unnamed;

/**
 * A task that works through the stages of the player's unit (CommandHandler): each step hands the unit, the
 * phase it has to be in (targetState) and the action to send there (targetTick) to handleAction.
 */
public class ActionDispatcher extends Actor {

	// The flag of the last phase request; requestPhase passes it on.
	public int pendingFlag;

	public void initialize() {
		init();
	}

	protected void performAction() {
		Unit unit = Unit.getInstance();
		if (shouldSkip(unit)) {
			return;
		}
		handleAction(unit, targetState, (byte) targetTick);
	}

	// The stages no subclass handles: reach the phase, then send the action there.
	public void handleAction(Unit unit, int targetPhase, byte actionCode) {
		if (TileMap.phase != targetPhase) {
			requestPhase(targetPhase, pendingFlag, fallbackA, fallbackB);
			return;
		}
		queueAction(actionCode, buildFlags(Unit.primaryFlag, Unit.secondaryFlag, Unit.tertiaryFlag));
	}

	public boolean shouldSkip(Unit unit) {
		return isBlocked(unit);
	}

	public void requestPhase(int phase, int flag, int x, int y) {
		pendingFlag = flag;
		travel(phase, flag, x, y);
	}

	public int buildFlags(boolean first, boolean second, boolean third) {
		return chooseMode(first, second, third);
	}

	public void queueAction(int action, int flags) {
		engage(action, flags);
	}

	public void enterState(int state) {
		setState(state);
	}
}
