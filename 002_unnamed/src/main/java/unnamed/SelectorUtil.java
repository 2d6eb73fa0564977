/*
 * Picks an enemy to target from the shared enemy list and publishes a status message plus the
 * winner's score and priority in public static fields. selectTarget drives the work: it calls
 * refreshCache, filters candidates with isValidCandidate, scores them with computeScore and, for a
 * top pick without an icon and with a high neighbour count, recenters on the enemy nearest that
 * cluster's centroid. State kept between calls, the idle start time and the last clustered pick's
 * position and time, feeds the stationary timer and isVulnerable. Messages and the constant table
 * are decoded at class load.
 */
package unnamed;

final class SelectorUtil {
    private static String messageIdle;
    private static int lastX;
    private static String messageDisabled;
    private static String messageNoTarget;
    private static String messageAlt;
    /**
     * Together with lastX and lastY, records the last clustered pick; isVulnerable compares later
     * candidates against it for ten seconds.
     */
    private static long lastTime;
    private static String messageTypeC;
    private static int[] constants;
    /**
     * Set by every path of selectTarget; holds a dash until the first call.
     */
    public static String statusMessage;
    /**
     * Reset at the start of each selectTarget and set to the winner's values once scoring
     * finishes; early returns leave the reset values.
     */
    public static int selectedPriority;
    private static String messageBusy;
    /**
     * Time at which the current run without an urgent candidate began; zero means the timer is not
     * running.
     */
    private static long idleSince;
    private static int guard;
    private static int lastY;
    private static String messageNoUnits;
    private static int cachedStage;
    private static String messageTypeB;
    private static String constantsSource;
    public static int selectedScore;
    private static String messageTarget;
    private static Action cachedAction;
    /**
     * Stage, mode and action seen on the previous call; a change in any of them clears the timers.
     */
    private static int cachedMode;

    static {
        initMessages();
        initConstants();
        // Assigned after decoding so readers see a dash rather than null before the first
        // selection.
        statusMessage = "-";
    }

    /**
     * Scores one candidate by the first rule that applies, in order: an icon type, a neighbour
     * count at or above constants[2], vulnerability, then two specific neighbour counts that only
     * score once the idle timer passes 450 ms or 1000 ms. The vulnerable and timed rules add the
     * health deficit, so among them more injured enemies score higher. Falling through returns
     * constants[1], the same value selectTarget starts from; a negative result makes selectTarget
     * skip the candidate.
     */
    public static int computeScore(int iconType, int priority, boolean vulnerable, int healthDeficit, long stationaryMs) {
        if (guard != guard) {
            int obfuscatedFlag = guard;
        }
        if (iconType > 0) {
            return constants[6] + iconType * constants[7] + priority * constants[8];
        }
        if (priority >= constants[2]) {
            return constants[7] + priority * constants[9];
        }
        if (vulnerable) {
            return healthDeficit + constants[10];
        }
        // With stationaryMs at 600 this rule can apply, while the 1000 ms rule below cannot yet.
        if (priority == constants[5] && stationaryMs >= 450) {
            return healthDeficit + constants[11];
        }
        if (priority == constants[3] && stationaryMs >= 1000) {
            return healthDeficit + constants[9];
        }
        return constants[1];
    }

    private static boolean isHostileTo(Enemy candidate, Unit player, Unit selectedTarget) {
        if (guard != guard) {
            int obfuscatedFlag = guard;
        }
        // The distance test runs only when a selected target exists on a different map than the
        // player; in every other case the constants[3] flag is returned.
        if (selectedTarget != null && selectedTarget.mapId != player.mapId && TrigMath.distanceSquaredRoot(candidate.x, candidate.y, selectedTarget.x, selectedTarget.y) > constants[9]) {
            return constants[0] != 0;
        }
        return constants[3] != 0;
    }

    // Resets the remembered state whenever the stage, mode or active action changes.
    private static void refreshCache() {
        if (guard != guard) {
            int obfuscatedFlag = guard;
        }
        Action current = Alerts.currentAction;
        // The action is compared by reference, so a different Action object counts as a change
        // even if it holds the same data.
        if (cachedStage != GameState.stage || cachedMode != Alerts.mode || cachedAction != current) {
            cachedStage = GameState.stage;
            cachedMode = Alerts.mode;
            cachedAction = current;
            idleSince = 0L;
            lastX = constants[0];
            lastY = constants[0];
            lastTime = 0L;
        }
    }

    public static Enemy selectTarget(Action call, Enemy oldTarget, Unit player, int requiredSymbol, int powerMask, Unit selectedTarget) {
        if (guard != guard) {
            int obfuscatedFlag = guard;
        }
        refreshCache();
        selectedScore = constants[1];
        selectedPriority = constants[0];
        // These cases return the old target unchanged.
        if (call == null || player == null || call.disabled || Alerts.paused) {
            statusMessage = messageDisabled;
            return oldTarget;
        }
        LockedVector enemies = Game.enemies;
        // A missing or empty enemy list returns null instead of the old target.
        if (enemies == null || enemies.size() == 0) {
            statusMessage = messageNoUnits;
            return null;
        }
        long time = System.currentTimeMillis();
        int i;
        int targetSelected = constants[0];
        // First pass only looks for an urgent candidate, one with an icon type or a high neighbour
        // count, and stops at the first; it decides whether the idle timer runs.
        for (i = constants[0]; i < enemies.size(); i++) {
            Enemy candidate = elementOrNull(enemies, i);
            if (isValidCandidate(call, candidate, requiredSymbol, powerMask, player, selectedTarget)) {
                int priority = countNeighbours(candidate);
                if (candidate.iconType > 0 || priority >= constants[2]) {
                    targetSelected = constants[3];
                    break;
                }
            }
        }
        // An urgent candidate stops the timer; otherwise the timer starts on the first idle call
        // and keeps that start time on later ones.
        if (targetSelected != 0) {
            idleSince = 0;
        } else if (idleSince == 0) {
            idleSince = time;
        }
        // Example: idle since 1000 and now 1600 gives stationaryMs 600.
        long stationaryMs = idleSince == 0 ? 0 : time - idleSince;
        Enemy best = null;
        int bestScore = constants[1];
        int bestDistance = constants[4];
        int bestPriority = constants[0];
        boolean bestVulnerable = false;
        for (i = constants[0]; i < enemies.size(); i++) {
            Enemy candidate = elementOrNull(enemies, i);
            if (isValidCandidate(call, candidate, requiredSymbol, powerMask, player, selectedTarget)) {
                int priority = countNeighbours(candidate);
                boolean vulnerable = isVulnerable(candidate, time);
                int distance;
                int score;
                if ((score = computeScore(candidate.iconType, priority, vulnerable, healthDeficit(candidate), stationaryMs)) < 0) {
                    continue;
                }
                distance = TrigMath.distanceSquaredRoot(player.x, player.y, candidate.x, candidate.y);
                // Higher score wins; on equal score the closer enemy wins, and because comparisons
                // are strict the earliest enemy in list order wins full ties.
                if (best == null || score > bestScore || score == bestScore && distance < bestDistance) {
                    best = candidate;
                    bestScore = score;
                    bestDistance = distance;
                    bestPriority = priority;
                    bestVulnerable = vulnerable;
                }
            }
        }
        selectedScore = bestScore;
        selectedPriority = bestPriority;
        if (best == null) {
            statusMessage = messageNoTarget;
            return oldTarget;
        }
        // The top scorer's position is recorded before recentering, so isVulnerable measures from
        // it rather than from the enemy actually returned.
        if (best.iconType == 0 && bestPriority >= constants[2]) {
            statusMessage = messageTarget;
            lastX = best.x;
            lastY = best.y;
            lastTime = time;
            return nearestToCentroid(call, best, requiredSymbol, powerMask, player, selectedTarget);
        }
        // Messages follow the same precedence as computeScore: icon, vulnerable, then the two
        // neighbour-count levels, else idle.
        statusMessage = best.iconType > 0 ? messageBusy : bestVulnerable ? messageAlt : bestPriority == constants[5] ? messageTypeB : bestPriority == constants[3] ? messageTypeC : messageIdle;
        return best;
    }


    /**
     * Averages the positions of valid, icon-free enemies within range of target, then returns
     * whichever of them lies closest to that average, with the y distance weighted by a left shift
     * of constants[3]. Fewer than constants[5] such enemies returns target unchanged. Sums are
     * long so many coordinates cannot overflow before dividing.
     */
    private static Enemy nearestToCentroid(Action call, Enemy target, int requiredSymbol, int powerMask, Unit player, Unit selectedTarget) {
        if (guard != guard) {
            int state = guard;
        }
        LockedVector enemies = Game.enemies;
        long sumX = 0;
        long sumY = 0;
        int count = constants[0];
        for (int index = constants[0]; index < enemies.size(); index++) {
            Enemy candidate;
            if ((candidate = elementOrNull(enemies, index)) != null && candidate.iconType == 0 && isWithinRange(candidate.x, candidate.y, target.x, target.y) && isValidCandidate(call, candidate, requiredSymbol, powerMask, player, selectedTarget)) {
                sumX += candidate.x;
                sumY += candidate.y;
                count++;
            }
        }
        if (count < constants[5]) {
            return target;
        }
        int centerX = (int) (sumX / count);
        int centerY = (int) (sumY / count);
        Enemy centered = target;
        int bestDistance = constants[4];
        for (int index = constants[0]; index < enemies.size(); index++) {
            Enemy candidate;
            int distance;
            // Strict comparison keeps the earliest enemy on equal distance; if none beats the
            // starting bound, target is returned.
            if ((candidate = elementOrNull(enemies, index)) != null && candidate.iconType == 0 && isWithinRange(candidate.x, candidate.y, target.x, target.y) && isValidCandidate(call, candidate, requiredSymbol, powerMask, player, selectedTarget) && (distance = TrigMath.absolute(candidate.x - centerX) + (TrigMath.absolute(candidate.y - centerY) << constants[3])) < bestDistance) {
                bestDistance = distance;
                centered = candidate;
            }
        }
        return centered;
    }

    private static boolean isValidCandidate(Action call, Enemy candidate, int requiredSymbol, int powerMask, Unit player, Unit selectedTarget) {
        if (guard != guard) {
            int state = guard;
        }
        // isActive comes first, so the later checks never receive a null candidate from
        // elementOrNull.
        return isActive(candidate) && isAllowedFlags(candidate.iconType, powerMask) && matchesType(candidate, requiredSymbol) && !SettingsForm2.shouldHeal(candidate) && isHostileTo(candidate, player, selectedTarget) && isInsideRadius(candidate) && call.accepts(powerMask, candidate) ? constants[3] != 0 : constants[0] != 0;
    }

    private static int healthDeficit(Enemy candidate) {
        if (guard != guard) {
            int state = guard;
        }
        // A non-positive maxHp returns early, avoiding division by zero.
        if (candidate.maxHp <= 0) {
            return constants[0];
        }
        int healthPercent;
        // Multiplying as long before dividing avoids int overflow; for hp 30 of maxHp 120 this
        // gives 3000 / 120 = 25, then the value is clamped between constants[0] and constants[8].
        if ((healthPercent = (int) (candidate.hp * 100L / candidate.maxHp)) < 0) {
            healthPercent = constants[0];
        } else if (healthPercent > constants[8]) {
            healthPercent = constants[8];
        }
        return constants[8] - healthPercent;
    }

    private static boolean matchesType(Enemy candidate, int requiredSymbol) {
        if (guard != guard) {
            int obfuscatedFlag = guard;
        }
        // Kind constants[18], or kind constants[19] with id constants[14], yields the constants[0]
        // flag whatever requiredSymbol is; otherwise a non-negative requiredSymbol different from
        // the kind yields that flag too, and a negative one never does.
        return candidate.kind == constants[18] || candidate.kind == constants[19] && candidate.id == constants[14] ? constants[0] != 0 : requiredSymbol >= 0 && candidate.kind != requiredSymbol ? constants[0] != 0 : constants[3] != 0;
    }

    public static boolean isWithinRange(int x, int y, int x2, int y2) {
        if (guard != guard) {
            int obfuscatedFlag = guard;
        }
        // A box test, not a circle: the x and y differences are bounded separately by
        // constants[12] and constants[13].
        return TrigMath.absolute(x - x2) <= constants[12] && TrigMath.absolute(y - y2) <= constants[13] ? constants[3] != 0 : constants[0] != 0;
    }

    private static boolean isActive(Enemy candidate) {
        if (guard != guard) {
            int obfuscatedFlag = guard;
        }
        // Gives the constants[3] flag only for a non-null enemy with positive hp whose id is
        // neither 0 nor constants[3].
        return candidate != null && candidate.hp > 0 && candidate.id != 0 && candidate.id != constants[3] ? constants[3] != 0 : constants[0] != 0;
    }

    private static boolean isAllowedFlags(int iconType, int powerMask) {
        if (guard != guard) {
            int obfuscatedFlag = guard;
        }
        // A negative powerMask fails the first test; four icon types are each checked against
        // their own mask bit, and other icon types ignore the mask.
        return powerMask >= 0 && (iconType != 0 || (powerMask & constants[3]) == 0) && (iconType != constants[3] || (powerMask & constants[5]) == 0) && (iconType != constants[5] || (powerMask & constants[17]) == 0) && (iconType != constants[2] || (powerMask & constants[14]) == 0) ? constants[0] != 0 : constants[3] != 0;
    }

    private static boolean isVulnerable(Enemy candidate, long time) {
        if (guard != guard) {
            int obfuscatedFlag = guard;
        }
        // Requires no icon, a clustered pick within the last ten seconds, a position inside a box
        // around that pick, and health at or below 40 percent. Example: hp 40 of 100 gives 4000 <=
        // 4000, so it qualifies; a lastTime of zero means no pick has been recorded.
        return candidate.iconType == 0 && lastTime > 0 && time - lastTime <= 10000L && TrigMath.absolute(candidate.x - lastX) <= constants[15] && TrigMath.absolute(candidate.y - lastY) <= constants[16] && candidate.maxHp > 0 && candidate.hp * 100L <= candidate.maxHp * 40L ? constants[3] != 0 : constants[0] != 0;
    }

    private static int countNeighbours(Enemy candidate) {
        if (guard != guard) {
            int obfuscatedFlag = guard;
        }
        LockedVector enemies = Game.enemies;
        int neighbours = constants[0];
        // Counts active enemies without a heal flag inside the box around candidate, stopping once
        // the count reaches constants[14]; a zero count is reported as constants[3].
        for (int index = constants[0]; index < enemies.size() && neighbours < constants[14]; index++) {
            Enemy other;
            if (isActive(other = elementOrNull(enemies, index)) && !SettingsForm2.shouldHeal(other) && isWithinRange(other.x, other.y, candidate.x, candidate.y)) {
                neighbours++;
            }
        }
        return neighbours > 0 ? neighbours : constants[3];
    }

    private static boolean isInsideRadius(Enemy candidate) {
        if (guard != guard) {
            int obfuscatedFlag = guard;
        }
        // A negative radius turns the area limit off.
        return Alerts.radius < 0 || TrigMath.distanceSquaredRoot(Alerts.centerX, Alerts.centerY, candidate.x, candidate.y) <= Alerts.radius ? constants[3] != 0 : constants[0] != 0;
    }

    private static Enemy elementOrNull(LockedVector list, int index) {
        if (guard != guard) {
            int state = guard;
        }
        try {
            // An index rejected by elementAt yields null; callers handle it through isActive or an
            // explicit null check.
            return (Enemy) list.elementAt(index);
        } catch (RuntimeException invalidIndex) {
            return null;
        }
    }

    private static void initMessages() {
        if (guard != guard) {
            int version = guard;
        }
        messageNoTarget = decodeString(new byte[]{});
        messageTarget = decodeString(new byte[]{});
        messageBusy = decodeString(new byte[]{});
        messageAlt = decodeString(new byte[]{});
        messageTypeB = decodeString(new byte[]{});
        messageTypeC = decodeString(new byte[]{});
        messageIdle = decodeString(new byte[]{});
        messageNoUnits = decodeString(new byte[]{});
        messageDisabled = decodeString(new byte[]{});
        // constantsSource must be set here because initConstants reads it next in the static
        // block.
        constantsSource = decodeString(new byte[]{});
    }

    // Unpacks the constant table: every four characters form one int.
    private static void initConstants() {
        if (guard != guard) {
            int version = guard;
        }
        String state = constantsSource;
        constants = new int[state.length() / 4];
        int i = 0;
        while (i < constants.length) {
            // Same big-endian packing of four characters per int as in ImageStrip.
            constants[i] = state.charAt(i * 4) << 24 | state.charAt(i * 4 + 1) << 16 | state.charAt(i * 4 + 2) << 8 | state.charAt(i * 4 + 3);
            i++;
        }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int version = guard;
        }
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        int i = 0;
        while (i < length) {
            decoded[i] = (byte) ((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
            i++;
        }
        i = 0;
        int checksum = 0;
        while (i < length) {
            checksum = checksum * 31 + (decoded[i] & 255) & 65535;
            i++;
        }
        // The high byte of the stored checksum comes first.
        int expected = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception unsupportedEncoding) {
            return "";
        }
    }
}
