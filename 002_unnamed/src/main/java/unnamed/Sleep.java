package unnamed;

final class Sleep {

	static void sleep(int millis) {
		Timer.sleep(millis);
	}
}
