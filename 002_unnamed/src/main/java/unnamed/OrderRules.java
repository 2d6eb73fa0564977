package unnamed;

final class OrderRules {

	// An order may be carried out when its type is in the player's list (Game.primaryTypes), as Worker checks.
	static boolean isAllowed(int typeId) {
		for (int i = 0; i < Game.primaryTypes.length; i++) {
			if (Game.primaryTypes[i] > 0 && Game.primaryTypes[i] == typeId) {
				return true;
			}
		}
		return false;
	}
}
