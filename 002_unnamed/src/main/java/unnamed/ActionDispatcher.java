package unnamed;

/**
 * A task that works through the stages of the player's unit (CommandHandler): each step hands the unit, the
 * phase it has to be in (targetState) and the action to send there (targetTick) to handleAction.
 */
public class ActionDispatcher extends Actor {

	// The flag of the last phase request; requestPhase passes it on.
	public int pendingFlag;

	protected void performAction() {
		Unit unit = Unit.getInstance();
		if (shouldSkip(unit)) {
			return;
		}
		handleAction(unit, targetRow, (byte) targetCol);
	}

	// The stages no subclass handles: reach the phase, then send the action there.
	public void handleAction(Unit unit, int targetPhase, byte actionCode) {
		if (TileMap.phase != targetPhase) {
			requestPhase(targetPhase, pendingFlag, fallbackA, fallbackB);
			return;
		}
		engage(actionCode, chooseMode(Unit.primaryFlag, Unit.secondaryFlag, Unit.tertiaryFlag));
	}

	// Whether this step waits; CommandHandler overrides it with its own rule.
	public boolean shouldSkip(Unit unit) {
		return isDown(unit);
	}

	public void requestPhase(int phase, int flag, int x, int y) {
		pendingFlag = flag;
		travel(phase, flag, x, y);
	}
}
