/*
 * Drives one automated play loop. On each update it either tries to recover a remembered enemy
 * while player data is missing, hunts at the stage tied to the player's rank band, or, when that
 * band maps to the stage sequence's first stage, runs a three-stage sequence of travel, request
 * and alert handling. Per-instance fields hold a single target snapshot and its timers. The static
 * flags hold stage progress and the commit handshake between tryCommit and waitAndRelease. All
 * numeric constants come from an int table that the static initializer builds from text decoded by
 * initStrings, so initStrings must run before anything reads intTable.
 */
package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The target snapshot and its timers belong to each instance. The stage and commit flags are
 * static, so every instance shares and changes the same progress.
 */
public class StationTracker extends Action
{
	// constants decoded at class load from encodedIntTable
	private static int[] intTable;
	/**
	 * Filled by initStrings. initIntTable then packs each run of four characters into one int of
	 * intTable.
	 */
	private static String encodedIntTable;
	/**
	 * Time zone ID that getCalendarField applies before reading a field, so the window checks in
	 * runStages and tryCommit read the clock in this zone and not the JVM default.
	 */
	private static String timeZoneId;
	/**
	 * Log and message fragments, each filled by decodeBytes in initStrings. The separators and
	 * prefixes are concatenated between stage, room, coordinates and type in the log lines of
	 * findTarget, checkRecovery and abortWithMessage.
	 */
	private static String restoreLogPrefix;
	private static String coordSeparator;
	private static String coordPrefix;
	private static String typeSeparator;
	private static String flagLabel;
	private static String timeoutMessage;
	private static String noCandidateLogPrefix;
	private static String noCandidateMessage;
	private static String candidateLogPrefix;
	private static String candidateSeparator;
	private static String candidateCoordPrefix;
	private static String clearedLog;
	private static String abortLogPrefix;
	private static String stageTwoMessage;
	private static String stageThreeMessage;
	private static String toStringPrefix;
	/**
	 * waitAndRelease acts only while this is set and committed is not, and then clears it.
	 * tryCommit returns early while it is set.
	 */
	public static boolean pendingWait;
	/**
	 * tryCommit sends its selection only while this is set, and clears it afterwards, so one
	 * setting allows at most one send.
	 */
	public static boolean committed;
	public static boolean resetFlag;
	/**
	 * The Done flags move runStages through its stages in order. An Alerted flag records that an
	 * alert appeared during that stage, so the alert disappearing later marks the stage done.
	 */
	private static boolean stageOneDone;
	private static boolean stageTwoDone;
	private static boolean stageThreeDone;
	private static boolean stageOneAlerted;
	private static boolean stageTwoAlerted;
	private static boolean stageThreeAlerted;
	/**
	 * Starts at the same table entry that clearState writes back, so a fresh instance and a
	 * cleared one hold identical snapshot values.
	 */
	private int lastTargetStage = StationTracker.intTable[0];
	private int lastTargetRoom = StationTracker.intTable[0];
	/**
	 * Enemy position, kind and animating state captured by rememberTarget. findTarget matches
	 * candidates against them.
	 */
	private int lastTargetX;
	private int lastTargetY;
	private int lastTargetType;
	private boolean lastTargetFlag;
	/**
	 * Set when rememberTarget stores a snapshot. checkRecovery restores tracking only if this is
	 * positive and no more than 15000 ms old.
	 */
	private long lastTrackTime;
	/**
	 * Set when checkRecovery restores tracking. findTarget aborts once more than 45000 ms have
	 * passed since then.
	 */
	private long trackStartTime;
	/**
	 * While set, findTarget searches and rememberTarget refuses to overwrite the snapshot. Only
	 * checkRecovery sets it.
	 */
	private boolean trackingActive;
	/**
	 * Limits checkRecovery to one attempt per stretch of missing data. update clears it whenever
	 * player data is present.
	 */
	private boolean recoveryChecked;
	/**
	 * Starts at zero, so the first throttled alert in runStages fires at once. Later alerts wait
	 * at least 30000 ms.
	 */
	private long lastAlertTime;
	/**
	 * Parallel arrays indexed by the value findZoneIndex returns: the stage for a band, its
	 * inclusive rank bounds and its label.
	 */
	private static final int[] zoneStages;
	private static final int[] zoneMaxRank;
	private static final int[] zoneMinRank;
	private static final String[] zoneNames;
	// never assigned; only read by the always-false guards at the top of the methods
	private static int opaqueGuard;

	/**
	 * initStrings produces encodedIntTable and initIntTable parses it. Every later statement
	 * indexes intTable, so this order cannot change.
	 */
	static
	{
		initStrings();
		initIntTable();
		// Each of the four arrays gets intTable[19] slots, written at the same six index entries,
		// so a single zone index picks a matching rank band, stage and label.
		int count = StationTracker.intTable[19];
		int[] temp = new int[count];
		temp[StationTracker.intTable[1]] = StationTracker.intTable[20];
		temp[StationTracker.intTable[4]] = StationTracker.intTable[21];
		temp[StationTracker.intTable[15]] = StationTracker.intTable[22];
		temp[StationTracker.intTable[23]] = StationTracker.intTable[24];
		temp[StationTracker.intTable[25]] = StationTracker.intTable[26];
		temp[StationTracker.intTable[27]] = StationTracker.intTable[28];
		zoneMinRank = temp;
		count = StationTracker.intTable[19];
		temp = new int[count];
		temp[StationTracker.intTable[1]] = StationTracker.intTable[29];
		temp[StationTracker.intTable[4]] = StationTracker.intTable[30];
		temp[StationTracker.intTable[15]] = StationTracker.intTable[31];
		temp[StationTracker.intTable[23]] = StationTracker.intTable[32];
		temp[StationTracker.intTable[25]] = StationTracker.intTable[33];
		temp[StationTracker.intTable[27]] = StationTracker.intTable[34];
		zoneMaxRank = temp;
		count = StationTracker.intTable[19];
		temp = new int[count];
		temp[StationTracker.intTable[1]] = StationTracker.intTable[35];
		temp[StationTracker.intTable[4]] = StationTracker.intTable[36];
		temp[StationTracker.intTable[15]] = StationTracker.intTable[37];
		temp[StationTracker.intTable[23]] = StationTracker.intTable[38];
		temp[StationTracker.intTable[25]] = StationTracker.intTable[39];
		temp[StationTracker.intTable[27]] = StationTracker.intTable[3];
		zoneStages = temp;
		final String[] strings = new String[StationTracker.intTable[19]];
		// Plain labels that describeZone returns, and so what toString prints after its prefix.
		strings[StationTracker.intTable[1]] = "35";
		strings[StationTracker.intTable[4]] = "45";
		strings[StationTracker.intTable[15]] = "55";
		strings[StationTracker.intTable[23]] = "65";
		strings[StationTracker.intTable[25]] = "75";
		strings[StationTracker.intTable[27]] = "95";
		zoneNames = strings;
	}

	/**
	 * Gives the remembered type the same starting value that clearState uses.
	 */
	public StationTracker()
	{
		super();
		this.lastTargetType = StationTracker.intTable[0];
	}

	/**
	 * Compares the rank-derived stage with intTable[3], the stage runStages works from first. It
	 * returns one table flag when they differ and another when they match. Callers use a true
	 * result to allow target memory and recovery.
	 */
	private boolean isNormalZone()
	{
		if (StationTracker.opaqueGuard != StationTracker.opaqueGuard)
		{
			final int guard = StationTracker.opaqueGuard;
		}
		if (zoneCode() != StationTracker.intTable[3])
		{
			return StationTracker.intTable[4] != 0;
		}
		return StationTracker.intTable[1] != 0;
	}

	/**
	 * A match must be alive, have an id that is neither 0 nor intTable[4], and share the
	 * remembered animating state and kind. It must also sit within intTable[5] by intTable[6] of
	 * the remembered point. If the remembered flag is clear, it must also not be marked by
	 * SettingsForm2.shouldHeal. Among matches the smallest distance wins. For a remembered point
	 * of (100,50), a candidate at (104,47) scores 4 and beats one at (101,55), which scores 5.
	 */
	private Enemy findTarget()
	{
		if (StationTracker.opaqueGuard != StationTracker.opaqueGuard)
		{
			final int guard = StationTracker.opaqueGuard;
		}
		if (!this.isNormalZone() || !this.trackingActive)
		{
			return null;
		}
		// The timeout runs from the restore time, not the snapshot time. With a restore at t, a
		// call at t+45001 aborts and clears everything.
		if (System.currentTimeMillis() - this.trackStartTime > 45000L)
		{
			this.abortWithMessage(StationTracker.timeoutMessage);
			return null;
		}
		// A different stage or room returns null but keeps the snapshot, so the same search can
		// resume on return until the 45000 ms timeout.
		if (GameState.currentStage != this.lastTargetStage || GameState.currentRoom != this.lastTargetRoom)
		{
			return null;
		}
		if (Game.enemies.size() == 0)
		{
			return null;
		}
		Enemy enemy = null;
		int bestDistance = StationTracker.intTable[0];
		for (int i = StationTracker.intTable[1]; i < Game.enemies.size(); ++i)
		{
			final Enemy candidate;
			if ((candidate = (Enemy)Game.enemies.elementAt(i)) != null)
			{
				if (candidate.hp > 0)
				{
					if (candidate.id != 0)
					{
						if (candidate.id != StationTracker.intTable[4])
						{
							if (candidate.animating == this.lastTargetFlag)
							{
								if (candidate.kind == this.lastTargetType)
								{
									if (this.lastTargetFlag || !SettingsForm2.shouldHeal(candidate))
									{
										final int dx = Math.abs(candidate.posX - this.lastTargetX);
										final int dy = Math.abs(candidate.posY - this.lastTargetY);
										if (dx <= StationTracker.intTable[5])
										{
											if (dy <= StationTracker.intTable[6])
											{
												// Chebyshev distance: the larger of the two axis
												// offsets.
												final int distance = (dx > dy) ? dx : dy;
												// A strict less-than keeps the earlier candidate in
												// Game.enemies when distances tie.
												if (enemy == null || distance < bestDistance)
												{
													enemy = candidate;
													bestDistance = distance;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		if (enemy == null)
		{
			// Logs the remembered stage, room, point and type. The abort that follows clears the
			// snapshot, so later calls return null until a new one is stored.
			System.out.println(new StringBuilder(StationTracker.noCandidateLogPrefix).append(GameState.currentStage).append(StationTracker.coordSeparator).append(GameState.currentRoom).append(StationTracker.coordPrefix).append(this.lastTargetX).append(",").append(this.lastTargetY).append(StationTracker.typeSeparator).append(this.lastTargetType).toString());
			this.abortWithMessage(StationTracker.noCandidateMessage);
			return null;
		}
		System.out.println(new StringBuilder(StationTracker.candidateLogPrefix).append(GameState.currentStage).append(StationTracker.coordSeparator).append(GameState.currentRoom).append(StationTracker.candidateSeparator).append(enemy.facing).append("").append(enemy.kind).append(StationTracker.candidateCoordPrefix).append(enemy.posX).append(",").append(enemy.posY).append(")").toString());
		return enemy;
	}

	/**
	 * Logs only when tracking was active, but always calls clearState, so even an inactive call
	 * wipes any stored snapshot.
	 */
	private void abortWithMessage(final String message)
	{
		if (StationTracker.opaqueGuard != StationTracker.opaqueGuard)
		{
			final int guard = StationTracker.opaqueGuard;
		}
		if (this.trackingActive)
		{
			System.out.println(StationTracker.abortLogPrefix.concat(String.valueOf(message)));
		}
		this.clearState();
	}

	/**
	 * runStages calls this right after tryCommit. It clears the raised alerts, blocks for 1000 ms,
	 * starts ReadyLoop, and then sets pendingWait from a table entry.
	 */
	public static void waitAndRelease()
	{
		if (StationTracker.opaqueGuard != StationTracker.opaqueGuard)
		{
			final int guard = StationTracker.opaqueGuard;
		}
		if (!StationTracker.pendingWait || StationTracker.committed)
		{
			return;
		}
		Alerts.raised.removeAllElements();
		Timer.sleep(1000L);
		ReadyLoop.begin();
		StationTracker.pendingWait = (StationTracker.intTable[1] != 0);
	}

	// returns an empty string when the trailing checksum does not match
	private static String decodeBytes(final byte[] encoded)
	{
		if (StationTracker.opaqueGuard != StationTracker.opaqueGuard)
		{
			final int guard = StationTracker.opaqueGuard;
		}
		// Payload length excludes the two trailing checksum bytes.
		final int length = encoded.length - 2;
		final byte[] decoded = new byte[length];
		final byte[] key = {};
		for (int i = 0; i < length; ++i)
		{
			decoded[i] = (byte)((encoded[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
		}
		int checksum = 0;
		for (int j = 0; j < length; ++j)
		{
			// Rolling hash kept to 16 bits. For decoded bytes 0x41 and 0x42: 65, then 65*31+66 =
			// 2081 (0x0821). The stored trailer must then be 0x08 followed by 0x21.
			checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
		}
		if (checksum != ((encoded[length] & 0xFF) << 8 | (encoded[length + 1] & 0xFF)))
		{
			return "";
		}
		try
		{
			// A decoding failure also falls back to the empty string.
			return new String(decoded, 0, length, "UTF-8");
		}
		catch (Exception ex)
		{
			return "";
		}
	}

	/**
	 * Approximates the Euclidean distance between two points with integer arithmetic, using an
	 * iterative square-root estimate.
	 */
	public static int approxDistance(final int x1, final int y1, final int x2, final int y2)
	{
		if (StationTracker.opaqueGuard != StationTracker.opaqueGuard)
		{
			final int guard = StationTracker.opaqueGuard;
		}
		final int squared;
		// Identical points short-circuit to a table value. This also keeps a zero estimate out of
		// the divisor in the loop.
		if ((squared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) <= 0)
		{
			return StationTracker.intTable[1];
		}
		// Each pass recomputes the estimate from its previous value and the squared distance. The
		// loop stops once two consecutive estimates differ by no more than intTable[4].
		int root = (squared + StationTracker.intTable[4]) / StationTracker.intTable[15];
		int previous;
		do
		{
			previous = root;
			root = root / StationTracker.intTable[15] + squared / (root << StationTracker.intTable[4]);
		}
		while (Math.abs(previous - root) > StationTracker.intTable[4]);
		return root;
	}

	@Override
	protected void update()
	{
		if (StationTracker.opaqueGuard != StationTracker.opaqueGuard)
		{
			final int guard = StationTracker.opaqueGuard;
		}
		if (isDataMissing(Player.getInstance()))
		{
			this.checkRecovery();
			this.setActive(StationTracker.intTable[1] != 0);
			return;
		}
		// Clearing the latch here lets the next loss of player data trigger a fresh checkRecovery.
		this.recoveryChecked = (StationTracker.intTable[1] != 0);
		if (World.units.size() > StationTracker.intTable[4])
		{
			Dispatcher.getInstance().sendRefreshList();
		}
		if (zoneCode() == StationTracker.intTable[3])
		{
			this.runStages();
			return;
		}
		if (GameState.currentStage == super.huntStage)
		{
			final int area = this.pickArea(Player.huntArea, Player.huntRange, Player.huntFilter);
			final Enemy target;
			if ((target = this.findTarget()) != null)
			{
				final long before = this.lastActionTime();
				this.attack(StationTracker.intTable[0], area, target);
				// Tracking is cleared only when the attack advanced the action timestamp. If
				// nothing happened, the target stays tracked and the next update retries it.
				if (this.lastActionTime() > before)
				{
					this.clearTracking();
				}
				return;
			}
			// With no tracked target, the picked area is sent instead.
			Dispatcher.getInstance().sendShorts(StationTracker.intTable[0], area);
			return;
		}
		this.travel(super.huntStage, super.huntRoom, StationTracker.intTable[0], StationTracker.intTable[0]);
	}

	/**
	 * Returns the first index whose inclusive band contains the player's rank, so the earlier
	 * index wins where bands overlap. For a rank of 25 with bands 10..20 at index 0 and 21..30 at
	 * index 1, index 1 is returned. When no band matches, the intTable[0] entry comes back
	 * instead, and describeZone and zoneCode test for a negative index.
	 */
	private static int findZoneIndex()
	{
		if (StationTracker.opaqueGuard != StationTracker.opaqueGuard)
		{
			final int guard = StationTracker.opaqueGuard;
		}
		final int level = Player.getInstance().rank;
		for (int i = StationTracker.intTable[1]; i < StationTracker.zoneMinRank.length; ++i)
		{
			if (level >= StationTracker.zoneMinRank[i])
			{
				if (level <= StationTracker.zoneMaxRank[i])
				{
					return i;
				}
			}
		}
		return StationTracker.intTable[0];
	}

	/**
	 * A request to move to a different stage while player data is missing, outside the stage
	 * sequence, triggers the one-time recovery check.
	 */
	void onMoveRequest(final int stage, final int subStage)
	{
		if (StationTracker.opaqueGuard != StationTracker.opaqueGuard)
		{
			final int guard = StationTracker.opaqueGuard;
		}
		final Player player = Player.getInstance();
		if (this.isNormalZone() && player != null && isDataMissing(player) && stage != GameState.currentStage)
		{
			this.checkRecovery();
			return;
		}
	}

	/**
	 * Measures from the player to each moving object's target point. It keeps the nearest object
	 * that passes both filters and sends that object's type id. Nothing is sent when none
	 * qualifies. The distance test also passes whenever bestDistance still equals intTable[0].
	 */
	public static void chooseClosestStation()
	{
		if (StationTracker.opaqueGuard != StationTracker.opaqueGuard)
		{
			final int guard = StationTracker.opaqueGuard;
		}
		int bestDistance = StationTracker.intTable[17];
		MovingObject closest = null;
		final Player player = Player.getInstance();
		for (int j = StationTracker.intTable[1]; j < World.movingObjects.size(); ++j)
		{
			final MovingObject movingObj;
			final int distance;
			if ((distance = approxDistance(player.posX, player.posY, (movingObj = (MovingObject)World.movingObjects.elementAt(j)).targetX, movingObj.targetY)) < bestDistance || bestDistance == StationTracker.intTable[0])
			{
				// Accepts wanted kinds, or, when the player's mode equals intTable[4], the kind
				// whose id is intTable[18].
				if (Alerts.isWanted(movingObj.kind) || (player.stats.mode == StationTracker.intTable[4] && movingObj.kind.id == StationTracker.intTable[18]))
				{
					// Also requires more than intTable[15] raised alerts, or the alert category
					// that hasAlert checks, or a visible kind whose id is enabled.
					if (Alerts.raised.size() > StationTracker.intTable[15] || movingObj.kind.category == StationTracker.intTable[16] || (movingObj.kind.visible && Alerts.isEnabled(movingObj.kind.id)))
					{
						bestDistance = distance;
						closest = movingObj;
					}
				}
			}
		}
		if (closest != null)
		{
			Dispatcher.getInstance().sendTargetId(closest.typeId);
		}
	}

	/**
	 * Characters are combined high first into one int: chars 0, 0, 1 and 44 give (1<<8)|44 = 300.
	 * Characters left over past a multiple of four are ignored by the integer division.
	 */
	private static void initIntTable()
	{
		if (StationTracker.opaqueGuard != StationTracker.opaqueGuard)
		{
			final int guard = StationTracker.opaqueGuard;
		}
		final String encoded = StationTracker.encodedIntTable;
		final int count = encoded.length() / 4;
		StationTracker.intTable = new int[count];
		for (int i = 0; i < count; ++i)
		{
			// Characters are ORed in without masking, so any character above 0xFF would overlap
			// the neighbouring byte.
			StationTracker.intTable[i] = (encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3));
		}
	}

	/**
	 * Stores a snapshot only outside the stage sequence and only while not tracking. The enemy
	 * must be alive, with an id that is neither 0 nor intTable[4], and the current stage must be
	 * valid. It records a timestamp but leaves tracking off; only checkRecovery turns it on.
	 */
	void rememberTarget(final Enemy enemy)
	{
		if (StationTracker.opaqueGuard != StationTracker.opaqueGuard)
		{
			final int guard = StationTracker.opaqueGuard;
		}
		if (!this.isNormalZone() || this.trackingActive)
		{
			return;
		}
		if (enemy == null)
		{
			return;
		}
		if (enemy.hp <= 0)
		{
			return;
		}
		if (enemy.id == 0 || enemy.id == StationTracker.intTable[4])
		{
			return;
		}
		if (!GameState.isValidStage(GameState.currentStage))
		{
			return;
		}
		this.lastTargetStage = GameState.currentStage;
		this.lastTargetRoom = GameState.currentRoom;
		this.lastTargetX = enemy.posX;
		this.lastTargetY = enemy.posY;
		this.lastTargetType = enemy.kind;
		this.lastTargetFlag = enemy.animating;
		this.lastTrackTime = System.currentTimeMillis();
	}

	/**
	 * Returns as soon as any moving object's kind has category intTable[16], the same category
	 * chooseClosestStation accepts unconditionally.
	 */
	public static boolean hasAlert()
	{
		if (StationTracker.opaqueGuard != StationTracker.opaqueGuard)
		{
			final int guard = StationTracker.opaqueGuard;
		}
		for (int i = StationTracker.intTable[1]; i < World.movingObjects.size(); ++i)
		{
			if (((MovingObject)World.movingObjects.elementAt(i)).kind.category == StationTracker.intTable[16])
			{
				return StationTracker.intTable[4] != 0;
			}
		}
		return StationTracker.intTable[1] != 0;
	}

	/**
	 * Works through the stages intTable[3], intTable[9] and intTable[10], all in room intTable[2].
	 * At each stage it travels there if needed, then sends that stage's request code while no
	 * alert exists. When an alert appears it records it and targets the nearest station, and when
	 * the alert is gone it marks the stage done and pauses 250 ms. After all three stages are done
	 * it shows a throttled alert and attempts the commit.
	 */
	private void runStages()
	{
		if (StationTracker.opaqueGuard != StationTracker.opaqueGuard)
		{
			final int guard = StationTracker.opaqueGuard;
		}
		// Both calendar fields are read once per call through getCalendarField, in the configured
		// time zone.
		final int calendarField = getCalendarField(StationTracker.intTable[7]);
		final int calendarField2 = getCalendarField(StationTracker.intTable[8]);
		// Being back at one of the three stages with a zero retry count, while any progress flag
		// is set, restarts the sequence from stage one and points huntStage at the first stage.
		if ((GameState.currentStage == StationTracker.intTable[3] || GameState.currentStage == StationTracker.intTable[9] || GameState.currentStage == StationTracker.intTable[10]) && Player.retryCount == 0
				&& (StationTracker.stageOneDone || StationTracker.stageTwoDone || StationTracker.stageThreeDone || StationTracker.stageOneAlerted || StationTracker.stageTwoAlerted || StationTracker.stageThreeAlerted))
		{
			StationTracker.stageOneDone = (StationTracker.intTable[1] != 0);
			StationTracker.stageTwoDone = (StationTracker.intTable[1] != 0);
			StationTracker.stageThreeDone = (StationTracker.intTable[1] != 0);
			StationTracker.stageOneAlerted = (StationTracker.intTable[1] != 0);
			StationTracker.stageTwoAlerted = (StationTracker.intTable[1] != 0);
			StationTracker.stageThreeAlerted = (StationTracker.intTable[1] != 0);
			super.huntStage = StationTracker.intTable[3];
		}
		if (!StationTracker.stageOneDone && !StationTracker.stageTwoDone && !StationTracker.stageThreeDone)
		{
			if (GameState.currentStage != StationTracker.intTable[3])
			{
				this.travel(StationTracker.intTable[3], StationTracker.intTable[2], StationTracker.intTable[0], StationTracker.intTable[0]);
				return;
			}
			if (!hasAlert() && StationTracker.stageOneAlerted)
			{
				StationTracker.stageOneDone = (StationTracker.intTable[4] != 0);
				Timer.sleep(250L);
				return;
			}
			if (!StationTracker.stageOneAlerted && !hasAlert())
			{
				Dispatcher.getInstance().sendShorts(StationTracker.intTable[11], StationTracker.intTable[0]);
				return;
			}
			if (hasAlert())
			{
				StationTracker.stageOneAlerted = (StationTracker.intTable[4] != 0);
				chooseClosestStation();
				return;
			}
		}
		else if (StationTracker.stageOneDone && !StationTracker.stageTwoDone && !StationTracker.stageThreeDone)
		{
			if (GameState.currentStage != StationTracker.intTable[9])
			{
				this.travel(StationTracker.intTable[9], StationTracker.intTable[2], StationTracker.intTable[0], StationTracker.intTable[0]);
				return;
			}
			if (!hasAlert() && StationTracker.stageTwoAlerted)
			{
				StationTracker.stageTwoDone = (StationTracker.intTable[4] != 0);
				Timer.sleep(250L);
				return;
			}
			if (!StationTracker.stageTwoAlerted && !hasAlert())
			{
				Dispatcher.getInstance().sendShorts(StationTracker.intTable[12], StationTracker.intTable[0]);
				return;
			}
			if (hasAlert())
			{
				StationTracker.stageTwoAlerted = (StationTracker.intTable[4] != 0);
				chooseClosestStation();
				return;
			}
		}
		else if (StationTracker.stageOneDone && StationTracker.stageTwoDone && !StationTracker.stageThreeDone)
		{
			if (GameState.currentStage != StationTracker.intTable[10])
			{
				this.travel(StationTracker.intTable[10], StationTracker.intTable[2], StationTracker.intTable[0], StationTracker.intTable[0]);
				return;
			}
			if (StationTracker.stageThreeAlerted && !hasAlert())
			{
				StationTracker.stageThreeDone = (StationTracker.intTable[4] != 0);
				Timer.sleep(250L);
				return;
			}
			if (!StationTracker.stageThreeAlerted && !hasAlert())
			{
				// Normally the request is just sent. Inside the window, meaning the first field
				// equals windowStart, or equals windowStart plus intTable[4] with the second field
				// below windowCutoff, requests continue only while retries stay under
				// intTable[14]. After that it raises an alert at most every 30000 ms.
				if (calendarField != SettingsForm3.windowStart && (calendarField != SettingsForm3.windowStart + StationTracker.intTable[4] || calendarField2 >= SettingsForm3.windowCutoff))
				{
					Dispatcher.getInstance().sendShorts(StationTracker.intTable[13], StationTracker.intTable[0]);
				}
				else
				{
					if (Player.retryCount < StationTracker.intTable[14])
					{
						Dispatcher.getInstance().sendShorts(StationTracker.intTable[13], StationTracker.intTable[0]);
						return;
					}
					if (System.currentTimeMillis() - this.lastAlertTime >= 30000L)
					{
						Alerts.show(StationTracker.stageTwoMessage);
						this.lastAlertTime = System.currentTimeMillis();
						tryCommit();
						waitAndRelease();
					}
				}
			}
			// The window branch does not return, so an alert present on the same call is still
			// recorded and acted on here.
			if (hasAlert())
			{
				StationTracker.stageThreeAlerted = (StationTracker.intTable[4] != 0);
				chooseClosestStation();
				return;
			}
		}
		else if (StationTracker.stageOneDone && StationTracker.stageTwoDone && StationTracker.stageThreeDone)
		{
			// Once all stages are done, it travels back only when outside all three stages, then
			// repeats the throttled alert and commit attempt.
			if (GameState.currentStage != StationTracker.intTable[3] && GameState.currentStage != StationTracker.intTable[9] && GameState.currentStage != StationTracker.intTable[10])
			{
				this.travel(StationTracker.intTable[3], StationTracker.intTable[2], StationTracker.intTable[0], StationTracker.intTable[0]);
				return;
			}
			if (System.currentTimeMillis() - this.lastAlertTime >= 30000L)
			{
				Alerts.show(StationTracker.stageThreeMessage);
				this.lastAlertTime = System.currentTimeMillis();
				tryCommit();
				waitAndRelease();
			}
		}
	}

	/**
	 * Repoints the hunt at the rank-derived stage and room intTable[2]. It clears all shared stage
	 * progress and the reset flag, then wipes this instance's snapshot.
	 */
	public void resetState()
	{
		if (StationTracker.opaqueGuard != StationTracker.opaqueGuard)
		{
			final int guard = StationTracker.opaqueGuard;
		}
		super.init();
		super.huntStage = zoneCode();
		super.zoneFlag = GameState.isValidStage(zoneCode());
		super.huntRoom = StationTracker.intTable[2];
		StationTracker.stageOneDone = (StationTracker.intTable[1] != 0);
		StationTracker.stageTwoDone = (StationTracker.intTable[1] != 0);
		StationTracker.stageThreeDone = (StationTracker.intTable[1] != 0);
		StationTracker.stageOneAlerted = (StationTracker.intTable[1] != 0);
		StationTracker.stageTwoAlerted = (StationTracker.intTable[1] != 0);
		StationTracker.stageThreeAlerted = (StationTracker.intTable[1] != 0);
		if (StationTracker.resetFlag)
		{
			StationTracker.resetFlag = (StationTracker.intTable[1] != 0);
		}
		this.clearState();
	}

	@Override
	public String toString()
	{
		if (StationTracker.opaqueGuard != StationTracker.opaqueGuard)
		{
			final int guard = StationTracker.opaqueGuard;
		}
		return new StringBuilder(StationTracker.toStringPrefix).append(describeZone()).toString();
	}

	/**
	 * Stops tracking and clears its start time but keeps the snapshot. clearState, by contrast,
	 * wipes both.
	 */
	private void clearTracking()
	{
		if (StationTracker.opaqueGuard != StationTracker.opaqueGuard)
		{
			final int guard = StationTracker.opaqueGuard;
		}
		if (!this.trackingActive)
		{
			return;
		}
		this.trackingActive = (StationTracker.intTable[1] != 0);
		this.trackStartTime = 0L;
		System.out.println(StationTracker.clearedLog);
	}

	/**
	 * Each field is decoded through decodeBytes. Slots that are not assigned keep Java's default
	 * of zero, such as index 0 of typeSeparatorBytes. The last array holds 179 payload bytes plus
	 * the two checksum bytes, and its result becomes the text that initIntTable parses.
	 */
	private static void initStrings()
	{
		if (StationTracker.opaqueGuard != StationTracker.opaqueGuard)
		{
			final int guard = StationTracker.opaqueGuard;
		}
		StationTracker.timeZoneId = decodeBytes(new byte[0]);
		StationTracker.restoreLogPrefix = decodeBytes(new byte[0]);
		StationTracker.coordSeparator = decodeBytes(new byte[0]);
		StationTracker.coordPrefix = decodeBytes(new byte[0]);
		final byte[] typeSeparatorBytes;
		(typeSeparatorBytes = new byte[6])[1] = -46;
		typeSeparatorBytes[2] = -102;
		typeSeparatorBytes[3] = 106;
		typeSeparatorBytes[4] = 41;
		typeSeparatorBytes[5] = -127;
		StationTracker.typeSeparator = decodeBytes(typeSeparatorBytes);
		StationTracker.flagLabel = decodeBytes(new byte[0]);
		StationTracker.timeoutMessage = decodeBytes(new byte[0]);
		StationTracker.noCandidateLogPrefix = decodeBytes(new byte[0]);
		StationTracker.noCandidateMessage = decodeBytes(new byte[0]);
		StationTracker.candidateLogPrefix = decodeBytes(new byte[0]);
		StationTracker.candidateSeparator = decodeBytes(new byte[0]);
		StationTracker.candidateCoordPrefix = decodeBytes(new byte[0]);
		StationTracker.clearedLog = decodeBytes(new byte[0]);
		StationTracker.abortLogPrefix = decodeBytes(new byte[0]);
		StationTracker.stageTwoMessage = decodeBytes(new byte[0]);
		StationTracker.stageThreeMessage = decodeBytes(new byte[0]);
		StationTracker.toStringPrefix = decodeBytes(new byte[0]);
		final byte[] array;
		(array = new byte[181])[0] = -70;
		array[1] = 113;
		array[2] = 42;
		array[3] = -12;
		array[4] = 86;
		array[5] = -33;
		array[6] = -27;
		array[7] = 88;
		array[8] = 76;
		array[9] = 53;
		array[11] = 64;
		array[12] = -47;
		array[13] = -122;
		array[14] = -94;
		array[15] = -23;
		array[16] = 106;
		array[17] = -95;
		array[18] = -38;
		array[19] = 59;
		array[20] = 33;
		array[21] = 78;
		array[22] = -10;
		array[23] = 45;
		array[24] = -65;
		array[25] = 5;
		array[26] = -48;
		array[27] = -112;
		array[28] = -29;
		array[29] = -103;
		array[30] = -47;
		array[31] = -8;
		array[32] = 27;
		array[33] = -58;
		array[34] = -57;
		array[35] = -43;
		array[36] = -15;
		array[37] = 34;
		array[38] = 6;
		array[39] = 59;
		array[40] = 44;
		array[41] = 64;
		array[42] = -96;
		array[43] = -32;
		array[44] = -78;
		array[45] = -75;
		array[46] = 1;
		array[47] = 8;
		array[48] = -119;
		array[49] = 4;
		array[50] = 85;
		array[51] = -123;
		array[52] = -127;
		array[53] = -18;
		array[54] = 20;
		array[55] = -24;
		array[56] = -4;
		array[57] = -91;
		array[58] = 112;
		array[59] = -3;
		array[60] = 13;
		array[61] = -7;
		array[62] = 113;
		array[63] = 88;
		array[64] = -6;
		array[65] = 10;
		array[66] = 39;
		array[67] = 117;
		array[68] = 81;
		array[69] = -29;
		array[70] = -32;
		array[71] = 91;
		array[72] = -116;
		array[73] = -11;
		array[74] = 7;
		array[76] = 82;
		array[77] = 9;
		array[78] = -93;
		array[79] = 104;
		array[80] = -23;
		array[81] = -94;
		array[82] = 74;
		array[83] = 37;
		array[84] = 97;
		array[85] = 14;
		array[86] = 5;
		array[87] = -85;
		array[88] = 92;
		array[89] = -59;
		array[90] = -35;
		array[91] = -74;
		array[92] = 34;
		array[93] = 89;
		array[94] = -111;
		array[95] = -94;
		array[96] = 25;
		array[97] = 82;
		array[98] = -121;
		array[99] = 43;
		array[100] = 49;
		array[101] = 126;
		array[102] = -58;
		array[103] = -125;
		array[104] = 108;
		array[105] = 21;
		array[106] = -32;
		array[107] = -34;
		array[108] = -14;
		array[109] = 105;
		array[110] = -63;
		array[111] = -43;
		array[112] = 73;
		array[113] = 2;
		array[114] = -73;
		array[115] = -103;
		array[116] = -63;
		array[117] = -82;
		array[118] = 22;
		array[119] = -49;
		array[120] = 60;
		array[121] = 101;
		array[122] = -80;
		array[123] = -70;
		array[124] = -62;
		array[125] = -71;
		array[126] = 49;
		array[127] = 3;
		array[128] = 121;
		array[129] = 50;
		array[130] = -25;
		array[131] = -49;
		array[132] = -111;
		array[133] = -98;
		array[134] = 38;
		array[135] = 96;
		array[136] = -52;
		array[137] = -75;
		array[138] = -128;
		array[139] = -65;
		array[140] = -110;
		array[141] = -55;
		array[142] = 97;
		array[143] = -19;
		array[144] = -87;
		array[145] = -30;
		array[146] = 23;
		array[147] = 34;
		array[148] = -95;
		array[149] = -50;
		array[150] = 118;
		array[151] = -62;
		array[152] = 29;
		array[153] = 72;
		array[154] = -111;
		array[155] = -35;
		array[156] = -91;
		array[157] = -38;
		array[158] = 30;
		array[159] = 120;
		array[160] = -39;
		array[161] = -110;
		array[162] = -94;
		array[163] = 85;
		array[164] = 113;
		array[165] = 62;
		array[166] = 88;
		array[167] = -69;
		array[168] = -84;
		array[169] = -43;
		array[170] = 75;
		array[171] = 96;
		array[172] = 50;
		array[173] = 41;
		array[174] = 51;
		array[175] = -120;
		array[176] = 9;
		array[177] = 66;
		array[178] = -12;
		array[179] = -29;
		array[180] = 12;
		StationTracker.encodedIntTable = decodeBytes(array);
	}

	/**
	 * Uses the same band lookup as zoneCode, so the label and the stage always come from one
	 * index.
	 */
	public static String describeZone()
	{
		if (StationTracker.opaqueGuard != StationTracker.opaqueGuard)
		{
			final int guard = StationTracker.opaqueGuard;
		}
		final int zoneIndex;
		if ((zoneIndex = findZoneIndex()) < 0)
		{
			return "";
		}
		return StationTracker.zoneNames[zoneIndex];
	}

	/**
	 * Restores tracking only outside the stage sequence, on a valid current stage, with a snapshot
	 * no older than 15000 ms, and in the same stage and room. A snapshot taken at t qualifies at
	 * t+12000 but not at t+16000.
	 */
	private void checkRecovery()
	{
		if (StationTracker.opaqueGuard != StationTracker.opaqueGuard)
		{
			final int guard = StationTracker.opaqueGuard;
		}
		if (this.recoveryChecked)
		{
			return;
		}
		// The latch is set before the checks, so a failed attempt is not retried on every update
		// while data stays missing.
		this.recoveryChecked = (StationTracker.intTable[4] != 0);
		final long currentTimeMillis = System.currentTimeMillis();
		if (!this.isNormalZone() || !GameState.isValidStage(GameState.currentStage) || this.lastTrackTime <= 0L || currentTimeMillis - this.lastTrackTime > 15000L)
		{
			return;
		}
		if (this.lastTargetStage != GameState.currentStage || this.lastTargetRoom != GameState.currentRoom)
		{
			return;
		}
		this.trackingActive = (StationTracker.intTable[4] != 0);
		// Starting the timer here makes findTarget's 45000 ms limit count from the restore.
		this.trackStartTime = currentTimeMillis;
		System.out.println(new StringBuilder(StationTracker.restoreLogPrefix).append(this.lastTargetStage).append(StationTracker.coordSeparator).append(this.lastTargetRoom).append(StationTracker.coordPrefix).append(this.lastTargetX).append(",").append(this.lastTargetY).append(StationTracker.typeSeparator).append(this.lastTargetType).append(StationTracker.flagLabel).append(this.lastTargetFlag).toString());
	}

	/**
	 * Proceeds only while committed is set and no wait is pending. The first calendar field must
	 * equal windowStart plus intTable[4], and the second must equal intTable[4]. It then sends a
	 * selection whose list holds just the player, clears committed so it cannot repeat, and
	 * empties the raised alerts.
	 */
	public static void tryCommit()
	{
		if (StationTracker.opaqueGuard != StationTracker.opaqueGuard)
		{
			final int guard = StationTracker.opaqueGuard;
		}
		final int calendarField = getCalendarField(StationTracker.intTable[7]);
		final int calendarField2 = getCalendarField(StationTracker.intTable[8]);
		if (!StationTracker.committed || StationTracker.pendingWait)
		{
			return;
		}
		if (calendarField != SettingsForm3.windowStart + StationTracker.intTable[4] || calendarField2 != StationTracker.intTable[4])
		{
			return;
		}
		final LockedVector objectList;
		(objectList = new LockedVector()).addElement(Player.getInstance());
		Dispatcher.getInstance().sendSelection(new LockedVector(), objectList, StationTracker.intTable[15]);
		StationTracker.committed = (StationTracker.intTable[1] != 0);
		Alerts.raised.removeAllElements();
	}

	/**
	 * Maps the player's rank band to its stage, falling back to intTable[0] when no band matches.
	 * update and isNormalZone compare the result with intTable[3].
	 */
	public static int zoneCode()
	{
		if (StationTracker.opaqueGuard != StationTracker.opaqueGuard)
		{
			final int guard = StationTracker.opaqueGuard;
		}
		final int zoneIndex;
		if ((zoneIndex = findZoneIndex()) < 0)
		{
			return StationTracker.intTable[0];
		}
		return StationTracker.zoneStages[zoneIndex];
	}

	/**
	 * Also clears the recovery latch. With lastTrackTime reset to zero, though, a later
	 * checkRecovery finds no snapshot to restore.
	 */
	private void clearState()
	{
		if (StationTracker.opaqueGuard != StationTracker.opaqueGuard)
		{
			final int guard = StationTracker.opaqueGuard;
		}
		this.lastTargetStage = StationTracker.intTable[0];
		this.lastTargetRoom = StationTracker.intTable[0];
		this.lastTargetX = StationTracker.intTable[1];
		this.lastTargetY = StationTracker.intTable[1];
		this.lastTargetType = StationTracker.intTable[0];
		this.lastTargetFlag = (StationTracker.intTable[1] != 0);
		this.lastTrackTime = 0L;
		this.trackStartTime = 0L;
		this.trackingActive = (StationTracker.intTable[1] != 0);
		this.recoveryChecked = (StationTracker.intTable[1] != 0);
	}

	/**
	 * Builds a fresh Calendar on each call. Two calls made back to back therefore read the clock
	 * twice.
	 */
	public static int getCalendarField(final int field)
	{
		if (StationTracker.opaqueGuard != StationTracker.opaqueGuard)
		{
			final int guard = StationTracker.opaqueGuard;
		}
		final Calendar instance;
		(instance = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(StationTracker.timeZoneId));
		return instance.get(field);
	}
}
