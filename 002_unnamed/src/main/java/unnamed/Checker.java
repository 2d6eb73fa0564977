package unnamed;

final class Checker {

	// Warns with the given text when the connection to the server is down (LevelMenu, before it sends a choice).
	static void verify(String message) {
		if (!GameConnection.getInstance().isRunning()) {
			MainCanvas.showInfo(message);
		}
	}
}
