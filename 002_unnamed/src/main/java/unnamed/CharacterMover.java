/*
 * Drives one character through an automated routine each time performAction is called. On the
 * configured map and zone it either visits a fallen sign owner and sends its member id, or walks
 * to a chosen target's destination, walks again to its updated destination, sends an item id and a
 * confirmation, marks the skill as used and walks back. Anywhere else it calls travel. start must
 * run before performAction so that the target coordinates, area, flags and active state are set.
 * The static currentTargetName, refreshed by performAction, is shared by all instances and read by
 * isCurrentTarget. The static initializer decodes the messages first, because the intConstants
 * table is unpacked from one of them.
 */
package unnamed;

// Automated character movement: optionally swaps with another entry, then walks to a target, uses an item there and walks back.
public final class CharacterMover extends Actor {
    private static int zeroSentinel = 0;
    /**
     * Shared by all instances: performAction writes it on each pass that reaches target selection,
     * and isCurrentTarget reads it. It keeps its old value on passes that return earlier.
     */
    private static String currentTargetName;
    /**
     * The name that findTargetSquare looks up. start keeps it only when the mode equals
     * intConstants[1]; otherwise it is null.
     */
    private String targetName;
    /**
     * start narrows this to intConstants[0] or intConstants[1]. The initializer can read
     * intConstants because the static block finishes before any instance is built.
     */
    private int targetMode = intConstants[0];
    /**
     * Time in ms of the last member-id send in the fallen-owner branch, which waits until more
     * than 3000 ms have passed. Starting at 0 lets the first eligible pass act at once.
     */
    private long lastActionTime;
    /**
     * Filled by initIntConstants. This class reads indexes 0 to 7, so the unpacked table needs at
     * least eight entries, which means at least 32 chars in packedConstants.
     */
    private static int[] intConstants;
    private static String packedConstants;
    /**
     * Message texts set by initStrings. They are used only to build log lines, session labels,
     * status messages and toString results.
     */
    private static String msgFinishedCall, msgNotEnabled, msgNoEntry, msgStartMoveFrom, msgAtPrefix, msgAtOpen, msgFromTo, msgTargetSuffix, msgSecondMovePrefix, msgSecondMoveMid;
    private static String msgTargetDescPrefix, msgTargetPrefix, msgTimingPrefix, msgTimingSep, msgTimingReportA, msgTimingReportB, msgTimingReportC, msgRouteTiming, msgWaitedSuffix;
    private static String msgRouteMid, msgTimeSince, msgStartDamageMid, msgRouteEnd, msgCooldownReport, msgFinalDest, msgClickOnly, msgClickAt, msgSecondMoveSep;
    private static String msgClickAtStart, msgClickStart, msgClickSuffix, msgTotalTime, msgDamageSep, msgPickupSep, msgPickupDurationSep, msgPickupStart, msgDamageLabel;
    private static String msgSleepReport, msgSleepReportSuffix, msgAfterSleepReport, msgPickupDiag, msgActionsLabel, msgActionsCount, msgQueueDump, msgQueueSep, msgCellSep, msgFromLabel;
    private static String msgPosOpen, msgMovedFrom, msgSignPrefix, msgRecoilSeparator, msgToSep, msgPickupCount, msgRuntimeSuffix, msgTargetNameSep, msgTotalElapsedSep;
    /**
     * lastLogMessage, unlike the other fields on these lines, is not decoded: logStatus stores the
     * last text it logged here, and performAction clears it.
     */
    private static String msgLogStatusPrefix, msgLogDivider, lastLogMessage, msgToStringBoth, msgToStringFlagged, msgToStringDefault, msgStatusUnexpectedMode, msgNoTargetMode, msgNoTargetFound;
    /**
     * repeatMode enables the fallen-owner branch and allowSwap enables the walk-and-use sequence;
     * together they choose the toString text.
     */
    private boolean repeatMode, allowSwap;
    /**
     * Together with lastLogMessage, this forms logStatus's duplicate filter.
     */
    private static long lastLogTime;

    // Checks if the specified unit is the current target of automated movement (by sign ID or name).
    public static boolean isCurrentTarget(Unit unit) {
        if (zeroSentinel != zeroSentinel) {
            int sentinel = zeroSentinel;
        }
        // A null unit gives the intConstants[0] result, the same one as a unit that matches
        // nothing.
        if (unit == null) {
            return intConstants[0] != 0;
        }

        try {
            // A match by objectId on any sign is checked before the name, so a unit that owns a
            // sign counts even when currentTargetName names someone else.
            for (int idx = intConstants[0]; idx < World.signs.size(); idx++) {
                Sign sign;
                if ((sign = (Sign) World.signs.elementAt(idx)) != null && sign.objectId == unit.objectId) {
                    return intConstants[1] != 0;
                }
            }

            // currentTargetName is null until performAction first reaches target selection; until
            // then only a sign can match.
            if (currentTargetName != null && currentTargetName.equals(unit.label)) {
                return intConstants[1] != 0;
            }
            return intConstants[0] != 0;

        } catch (Throwable ex) {
            return intConstants[0] != 0;
        }
    }

    // Initializes the CharacterMover object.
    public CharacterMover() {
        targetName = null;
        lastActionTime = 0;
    }

    // Configures movement parameters (position, mode, target) for automated character movement.
    public final void start(int posX, int posY, boolean allowSwap, boolean repeatMode, int targetMode, String targetName) {
        if (zeroSentinel != zeroSentinel) {
            int sentinel = zeroSentinel;
        }

        // init runs before the assignments below, so the values written here are not reset by it.
        super.init();
        super.targetX = posX;
        this.targetY = posY;
        // The area comes from the x coordinate alone, through MapIds.areaOf.
        this.targetArea = MapIds.areaOf(posX);
        this.allowSwap = allowSwap;
        this.repeatMode = repeatMode;
        // Any mode other than intConstants[1] becomes intConstants[0], so later comparisons only
        // ever see these two values.
        this.targetMode = targetMode == intConstants[1] ? intConstants[1] : intConstants[0];
        // A name given with the other mode is dropped, so neither findTargetSquare nor the status
        // text sees it.
        this.targetName = this.targetMode == intConstants[1] && targetName != null ? targetName : null;
        // isOtherLeading reads active and treats an inactive mover as not leading.
        this.active = intConstants[1] != 0;
    }

    // Overload providing default parameters for basic positioning.
    public final void start(int posX, int posY, boolean allowSwap, boolean repeatMode) {
        if (zeroSentinel != zeroSentinel) {
            int sentinel = zeroSentinel;
        }
        // Uses mode intConstants[0] with no name, so targetName stays null.
        start(posX, posY, allowSwap, repeatMode, intConstants[0], null);
    }

    // Logs status messages periodically with cooldown to avoid duplicate logging.
    private static void logStatus(String statusMessage) {
        if (zeroSentinel != zeroSentinel) {
            int sentinel = zeroSentinel;
        }

        // While profiling is off nothing is logged and the filter state does not change.
        if (DebugLog.profileEnabled) {
            long currentTime = System.currentTimeMillis();
            // The same text within 10000 ms of the last logged one is dropped, while a different
            // text logs at once and restarts the window. Example: one text at t=0, 4000 and 12000
            // logs only at 0 and 12000.
            if (statusMessage.equals(lastLogMessage) && currentTime - lastLogTime < 10000L) {
                return;
            }

            lastLogMessage = statusMessage;
            lastLogTime = currentTime;
            DebugLog.logAlt(new StringBuilder(msgLogStatusPrefix).append(statusMessage).append(msgLogDivider).append(DebugLog.describeRuntime()).toString());
        }
    }

    // Runs one step of the automation: swap with another entry if due, otherwise approach the target and use an item.
    @Override
    public final void performAction() {
        if (zeroSentinel != zeroSentinel) {
            int sentinel = zeroSentinel;
        }

        Unit current;
        // The pass does nothing unless there is a current unit with stats, which every check below
        // reads.
        if ((current = Unit.getInstance()) != null && current.stats != null) {
            // A downed character only sets the waiting flag for this pass.
            if (Actor.isDown(current)) {
                Actor.setWaiting(intConstants[1] != 0);
                return;
            }

            // The routine runs only on MapIds.TARGET_MAP, and only once the zone is reached or
            // equals TARGET_ZONE; any other position ends at the travel call below.
            if (getMapId() == MapIds.TARGET_MAP && (isZoneReached() || getZoneId() == MapIds.TARGET_ZONE)) {
                // A refresh is sent on every pass that gets this far, before either branch.
                Dispatcher.getInstance().sendRefresh();
                Unit self = current;
                // The fallen-owner branch needs repeatMode, more signs than intConstants[1], and
                // stats.mode equal to intConstants[3].
                if (repeatMode && World.signs.size() > intConstants[1] && self.stats.mode == intConstants[3]) {
                    for (int i = intConstants[0]; i < self.skills.size(); i++) {
                        Skill effect;
                        // Only the first skill whose texture kind is intConstants[4] is
                        // considered; the break below ends the scan whether or not anything was
                        // sent.
                        if ((effect = (Skill) self.skills.elementAt(i)) != null && effect.texture != null && effect.texture.kind == intConstants[4]) {
                            // lastActionTime changes only when the visited owner is found down, so
                            // a visit without a send does not delay the next attempt.
                            if (System.currentTimeMillis() - lastActionTime > 3000L) {
                                for (int idx = intConstants[0]; idx < World.signs.size(); idx++) {
                                    Sign sign;
                                    // The scan skips the own unit's sign, signs without an owner
                                    // and owners with hp above 0, and acts on the first sign that
                                    // remains.
                                    if ((sign = (Sign) World.signs.elementAt(idx)) != null && sign.objectId != self.objectId && sign.owner != null && sign.owner.hp <= 0) {

                                        // The position is saved so it can be sent back after the
                                        // visit, whether or not the member id goes out.
                                        int originalX = self.posX;
                                        int originalY = self.posY;
                                        Unit targetUnit = sign.owner;
                                        Dispatcher.getInstance().sendShorts(targetUnit.posX, targetUnit.posY);

                                        Timer.sleep(500L);

                                        // If the owner is not down after the 500 ms pause, only
                                        // the return position is sent, and the pass still ends
                                        // here.
                                        if (Actor.isDown(targetUnit)) {
                                            lastActionTime = System.currentTimeMillis();
                                            Dispatcher.getInstance().sendMemberId(sign.objectId);

                                            if (DebugLog.profileEnabled) {
                                                DebugLog.logAlt(new StringBuilder(msgSignPrefix).append(sign.text).append("#").append(sign.objectId).append(msgPosOpen).append(targetUnit.posX).append(",").append(targetUnit.posY).append(msgMovedFrom).append(originalX).append(",").append(originalY).append(")").toString());
                                            }

                                            // The skill is stamped with the current time and set
                                            // to blink, and the template at its texture id is
                                            // attached to the own unit. texture.id must be a valid
                                            // index into World.templates.
                                            effect.startTime = System.currentTimeMillis();
                                            effect.blink = intConstants[1] != 0;
                                            self.attachOwner(World.templates[effect.texture.id], intConstants[0]);
                                            Timer.sleep(1000L);
                                        }

                                        // Every path through this branch sends the saved position
                                        // and returns, which skips target selection for this pass.
                                        Dispatcher.getInstance().sendShorts(originalX, originalY);
                                        return;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }

                Unit target;
                // When no target is found, the configured name, possibly null, is published
                // instead of a label.
                currentTargetName = (target = findTargetSquare()) != null ? target.label : targetName;

                // In mode intConstants[1] only a target is needed. In the other mode
                // isOtherLeading must also hold, that is, the mover is active and the first sign
                // belongs to someone else.
                int targetReady = targetMode == intConstants[1] ? target != null ? intConstants[1] : intConstants[0]
                        : isOtherLeading() && target != null ? intConstants[1] : intConstants[0];

                // targetReady != 0 implies the target is non-null, which the reads of target below
                // rely on. If any condition fails, a status line names the first one that failed.
                if (allowSwap && targetReady != 0 && self.stats.mode == intConstants[3]) {
                    for (int idx = intConstants[0]; idx < self.skills.size(); idx++) {
                        Skill pickupEffect;
                        // The first skill that is not active, has texture kind intConstants[5] and
                        // an id outside the range intConstants[6] to intConstants[7] inclusive is
                        // used. Only one skill is used per pass.
                        if ((pickupEffect = (Skill) self.skills.elementAt(idx)) != null && pickupEffect.texture != null && !pickupEffect.isActive() && pickupEffect.texture.kind == intConstants[5] && (pickupEffect.texture.id < intConstants[6] || pickupEffect.texture.id > intConstants[7])) {
                            int originalX = self.posX;
                            int originalY = self.posY;
                            int damageX = target.destX;
                            int damageY = target.destY;
                            // A destination of (0,0) is treated as none, and the current position
                            // is used instead: for example, dest (0,0) with pos (120,45) gives
                            // (120,45).
                            if (damageX == 0 && damageY == 0) {
                                damageX = target.posX;
                                damageY = target.posY;
                            }

                            // First leg: walk to the target's destination
                            long damageStartTime = System.currentTimeMillis();
                            if (DebugLog.profileEnabled) {
                                DebugLog.logAlt(new StringBuilder(msgPickupStart).append(pickupEffect.texture.id).append(msgPickupDurationSep).append(pickupEffect.durationMs).append(msgAtPrefix).append(originalX).append(",").append(originalY).append(msgFromTo).append(target.posX).append(",").append(target.posY).append(msgActionsLabel).append(target.destX).append(",").append(target.destY).append(msgPickupCount).append(damageX).append(",").append(damageY).append(msgActionsCount).append(target.timedEffects.size()).toString());
                            }
                            if (DebugLog.profileEnabled) {
                                DebugLog.logAlt(new StringBuilder(msgTargetDescPrefix).append(pickupEffect.texture.id).append(" \"").append(pickupEffect.texture.name).append(msgPickupSep).append(pickupEffect.durationMs).append(msgTargetNameSep).append(target.label).append("#").append(target.objectId).append(msgPosOpen).append(target.posX).append(",").append(target.posY).append(msgQueueDump).append(damageX).append(",").append(damageY).append(msgToSep).append(originalX).append(",").append(originalY).append(msgCellSep).append(TrigMath.distanceSquaredRoot(originalX, originalY, target.posX, target.posY)).append(msgRuntimeSuffix).append(DebugLog.describeRuntime()).toString());
                            }
                            if (DebugLog.profileEnabled) {
                                DebugLog.logAlt(new StringBuilder(msgDamageLabel).append(DebugLog.describeQueue(target)).toString());
                            }
                            // startSession runs whether or not profiling is on, unlike the guarded
                            // logAlt calls.
                            DebugLog.startSession(new StringBuilder(msgStartMoveFrom).append(pickupEffect.texture.id).append(msgAtOpen).append(originalX).append(",").append(originalY).append(msgStartDamageMid).append(target.posX).append(",").append(target.posY).append(msgWaitedSuffix).append(target.destX).append(",").append(target.destY).append(msgRecoilSeparator).append(damageX).append(",").append(damageY).append(")").toString());
                            if (DebugLog.profileEnabled) {
                                DebugLog.logAlt(new StringBuilder(msgFinalDest).append(damageX).append(",").append(damageY).append(")").toString());
                            }
                            // The first of three position sends in this sequence; each one is
                            // followed by resetSamplingFlag.
                            Dispatcher.getInstance().sendShorts(damageX, damageY);
                            DebugLog.resetSamplingFlag();
                            long walkEndTime = System.currentTimeMillis();
                            if (DebugLog.profileEnabled) {
                                DebugLog.logAlt(new StringBuilder(msgTimingReportA).append(walkEndTime - damageStartTime).append(msgFromLabel).append(self.posX).append(",").append(self.posY).append(msgFromTo).append(target.posX).append(",").append(target.posY).append(msgActionsLabel).append(target.destX).append(",").append(target.destY).append(msgActionsCount).append(target.timedEffects.size()).toString());
                            }
                            if (DebugLog.profileEnabled) {
                                DebugLog.logAlt(new StringBuilder(msgTimingReportC).append(walkEndTime - damageStartTime).append(msgRouteTiming).append(self.posX).append(",").append(self.posY).append(msgRouteMid).append(TrigMath.distanceSquaredRoot(self.posX, self.posY, damageX, damageY)).append(msgRouteEnd).toString());
                            }

                            // A 200 ms pause before the target's destination is read again for the
                            // second leg.
                            Timer.sleep(200L);
                            long walkSleepEndTime = System.currentTimeMillis();
                            if (DebugLog.profileEnabled) {
                                DebugLog.logAlt(new StringBuilder(msgCooldownReport).append(walkSleepEndTime - walkEndTime).toString());
                            }

                            // Second leg: the target may have moved meanwhile
                            int recoilX = target.destX;
                            int recoilY = target.destY;
                            // The same (0,0) fallback as the first leg, applied to the new
                            // reading.
                            if (recoilX == 0 && recoilY == 0) {
                                recoilX = target.posX;
                                recoilY = target.posY;
                            }
                            DebugLog.startSession(new StringBuilder(msgSecondMovePrefix).append(pickupEffect.texture.id).append(msgSecondMoveMid).append(target.posX).append(",").append(target.posY).append(msgWaitedSuffix).append(target.destX).append(",").append(target.destY).append(msgRecoilSeparator).append(recoilX).append(",").append(recoilY).append(")").toString());

                            long recoilStartTime = System.currentTimeMillis();
                            if (DebugLog.profileEnabled) {
                                DebugLog.logAlt(new StringBuilder(msgSecondMoveSep).append(recoilX).append(",").append(recoilY).append(msgFromTo).append(target.posX).append(",").append(target.posY).append(msgActionsLabel).append(target.destX).append(",").append(target.destY).append(")").toString());
                            }
                            Dispatcher.getInstance().sendShorts(recoilX, recoilY);
                            DebugLog.resetSamplingFlag();
                            long recoilEndTime = System.currentTimeMillis();
                            if (DebugLog.profileEnabled) {
                                DebugLog.logAlt(new StringBuilder(msgTimingReportB).append(recoilEndTime - recoilStartTime).append(msgFromLabel).append(self.posX).append(",").append(self.posY).append(msgFromTo).append(target.posX).append(",").append(target.posY).append(msgActionsLabel).append(target.destX).append(",").append(target.destY).append(msgActionsCount).append(target.timedEffects.size()).toString());
                            }
                            if (DebugLog.profileEnabled) {
                                DebugLog.logAlt(new StringBuilder(msgTimeSince).append(System.currentTimeMillis() - walkEndTime).append(msgRouteTiming).append(self.posX).append(",").append(self.posY).append(msgQueueDump).append(recoilX).append(",").append(recoilY).append(msgCellSep).append(TrigMath.distanceSquaredRoot(self.posX, self.posY, recoilX, recoilY)).append("").toString());
                            }

                            long beforeFind = System.currentTimeMillis();
                            // The item id is sent and then confirmed; the timestamps around these
                            // calls are used only in the profile line.
                            Dispatcher.getInstance().sendItemId(pickupEffect.texture.id);
                            long afterFind = System.currentTimeMillis();
                            Dispatcher.getInstance().sendConfirm();
                            long afterClick = System.currentTimeMillis();
                            if (DebugLog.profileEnabled) {
                                DebugLog.logAlt(new StringBuilder(msgTimingPrefix).append(afterFind - beforeFind).append(msgTimingSep).append(afterClick - afterFind).append(msgFromLabel).append(self.posX).append(",").append(self.posY).append(")").toString());
                            }

                            if (DebugLog.profileEnabled) {
                                DebugLog.logAlt(new StringBuilder(msgClickStart).append(pickupEffect.texture.id).append(msgClickSuffix).toString());
                            }
                            // As in the fallen-owner branch, the skill is stamped, set to blink
                            // and its template attached, but only after the item is sent.
                            pickupEffect.startTime = System.currentTimeMillis();
                            pickupEffect.blink = intConstants[1] != 0;
                            self.attachOwner(World.templates[pickupEffect.texture.id], intConstants[0]);

                            if (DebugLog.profileEnabled) {
                                DebugLog.logAlt(new StringBuilder(msgSleepReport).append(System.currentTimeMillis() - afterClick).append(msgSleepReportSuffix).toString());
                            }
                            // A 1000 ms pause separates using the item from the walk back.
                            Timer.sleep(1000L);
                            long useSleepEndTime = System.currentTimeMillis();
                            if (DebugLog.profileEnabled) {
                                DebugLog.logAlt(new StringBuilder(msgAfterSleepReport).append(useSleepEndTime - afterClick).append(msgFromLabel).append(self.posX).append(",").append(self.posY).append(msgFromTo).append(target.posX).append(",").append(target.posY).append(msgActionsLabel).append(target.destX).append(",").append(target.destY).append(msgActionsCount).append(target.timedEffects.size()).toString());
                            }

                            if (DebugLog.profileEnabled) {
                                DebugLog.logAlt(new StringBuilder(msgPickupDiag).append(System.currentTimeMillis() - afterClick).append(msgQueueSep).append(DebugLog.describeQueue(target)).toString());
                            }

                            // Return to the starting position
                            DebugLog.startSession(new StringBuilder(msgClickOnly).append(pickupEffect.texture.id).append(msgAtOpen).append(originalX).append(",").append(originalY).append(")").toString());
                            long walkStartTime = System.currentTimeMillis();
                            if (DebugLog.profileEnabled) {
                                DebugLog.logAlt(new StringBuilder(msgClickAt).append(originalX).append(",").append(originalY).append(")").toString());
                            }
                            // The return goes to the position saved before the first leg, not to
                            // wherever the unit is now.
                            Dispatcher.getInstance().sendShorts(originalX, originalY);
                            DebugLog.resetSamplingFlag();
                            long returnEndTime = System.currentTimeMillis();

                            if (DebugLog.profileEnabled) {
                                DebugLog.logAlt(new StringBuilder(msgFinishedCall).append(returnEndTime - walkStartTime).append(msgFromLabel).append(self.posX).append(",").append(self.posY).append(")").toString());
                            }

                            if (DebugLog.profileEnabled) {
                                DebugLog.logAlt(new StringBuilder(msgTotalTime).append(returnEndTime - damageStartTime).append(msgDamageSep).append(pickupEffect.texture.id).toString());
                            }
                            if (DebugLog.profileEnabled) {
                                DebugLog.logAlt(new StringBuilder(msgClickAtStart).append(originalX).append(",").append(originalY).append(msgTotalElapsedSep).append(System.currentTimeMillis() - damageStartTime).append("").toString());
                            }

                            // Clearing the filter lets the next logStatus call log at once, even
                            // if it repeats the previous text.
                            lastLogMessage = null;
                            return;
                        }
                    }
                    // Reached when no skill passes the filter; logStatus limits how often this is
                    // logged.
                    logStatus(msgNoEntry);
                    return;
                }

                // Checks in order: swap disabled, wrong mode (with the mode value), no target in
                // name mode (with the name), no target in the other mode. The last case,
                // msgNoTargetFound, means a target exists but is not ready, e.g. when
                // isOtherLeading is false.
                logStatus(!allowSwap ? msgNotEnabled
                        : self.stats.mode != intConstants[3] ? new StringBuilder(msgStatusUnexpectedMode).append(self.stats.mode).toString()
                        : target == null
                        ? targetMode == intConstants[1] ? new StringBuilder(msgTargetPrefix).append(targetName).append(msgTargetSuffix).toString()
                        : msgNoTargetMode : msgNoTargetFound);
                return;
            }
            // Outside the target map or zone, travel gets the current map and zone plus
            // intConstants[2] twice, and the pass does nothing else.
            travel(getMapId(), getZoneId(), intConstants[2], intConstants[2]);
            return;
        }
    }

    // Decodes obfuscated byte array messages with checksum validation.
    private static String decodeString(byte[] data) {
        if (zeroSentinel != zeroSentinel) {
            int sentinel = zeroSentinel;
        }

        // The last two bytes hold a big-endian 16-bit checksum and the rest is the payload, so the
        // input needs at least two bytes.
        int dataLength = data.length - 2;
        byte[] decoded = new byte[dataLength];
        byte[] decodingKey = {};

        for (int i = 0; i < dataLength; i++) {
            // Each payload byte is XORed with its index times 13 and with one decodingKey entry,
            // then another entry is subtracted. Both key indexes are masked with 0xf, so they fall
            // in 0 to 15.
            int decodedByte = (data[i] & 0xff ^ i * 13 & 0xff ^ decodingKey[i * 7 + 3 & 0xf] & 0xff) - (decodingKey[i & 0xf] & 0xff);
            decoded[i] = (byte) (decodedByte & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < dataLength; i++) {
            // A rolling hash: multiply by 31, add the byte, keep the low 16 bits. For example,
            // bytes 1 then 2 give 1, then 1*31+2=33.
            checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
        }

        // Example: trailer bytes 0x01 and 0x21 give 0x0121 = 289.
        int expectedChecksum = (data[dataLength] & 0xFF) << 8 | data[dataLength + 1] & 0xFF;
        if (checksum != expectedChecksum) {
            // On a mismatch the empty string is returned, so a caller cannot tell bad input from
            // an empty message.
            return "";
        }

        try {
            return new String(decoded, 0, dataLength, "UTF-8");
        } catch (Exception ex) {
            // A decoding failure also yields the empty string.
            return "";
        }
    }

    // Checks if the automation is currently leading another entity on screen.
    public boolean isOtherLeading() {
        if (zeroSentinel != zeroSentinel) {
            int sentinel = zeroSentinel;
        }

        // An inactive mover or an empty sign list gives the intConstants[0] result.
        if (active && World.signs.size() != 0) {
            Sign sign;
            // Only the first sign is checked, and it counts when its objectId differs from the
            // current unit's. Unit.getInstance() must not be null here.
            if ((sign = (Sign) World.signs.firstElement()) != null && sign.objectId != Unit.getInstance().objectId) {
                return intConstants[1] != 0;
            }
            return intConstants[0] != 0;
        }
        return intConstants[0] != 0;
    }

    // Generates descriptive string for the current movement configuration.
    @Override
    public final String toString() {
        if (zeroSentinel != zeroSentinel) {
            int sentinel = zeroSentinel;
        }

        // With both flags the combined text is returned and with repeatMode alone the flagged
        // text; allowSwap alone falls through to the default, the same as neither flag.
        if (allowSwap && repeatMode) {
            return msgToStringBoth;
        }
        if (repeatMode) {
            return msgToStringFlagged;
        }
        return msgToStringDefault;
    }

    // Resolves the target unit: the first sign's owner, or the unit matching the configured name.
    private Unit findTargetSquare() {
        if (zeroSentinel != zeroSentinel) {
            int sentinel = zeroSentinel;
        }

        // Mode 0 takes the first sign's owner, which may itself be null.
        if (targetMode == 0) {
            if (World.signs.size() == 0) {
                return null;
            }

            Sign sign;
            if ((sign = (Sign) World.signs.firstElement()) != null) {
                return sign.owner;
            }
            return null;
        }

        // Any other mode needs a non-empty name; a null or empty name gives no target.
        if (targetName == null || targetName.length() == 0) {
            return null;
        }

        Unit named;
        // Timer.findUnit is tried first; the signs are scanned only when it finds nothing, and the
        // first owner whose label equals the name wins.
        if ((named = Timer.findUnit(targetName)) != null) {
            return named;
        }

        for (int idx = intConstants[0]; idx < World.signs.size(); idx++) {
            Sign sign;
            if ((sign = (Sign) World.signs.elementAt(idx)) != null && sign.owner != null && sign.owner.label != null && sign.owner.label.equals(targetName)) {
                return sign.owner;
            }
        }

        return null;
    }

    // Decodes all message strings used by this class.
    private static void initStrings() {
        if (zeroSentinel != zeroSentinel) {
            int sentinel = zeroSentinel;
        }

        // Every message field gets its value here; the decoded texts are used as they come back
        // from decodeString.
        msgSignPrefix = decodeString(new byte[]{});
        msgPosOpen = decodeString(new byte[]{});
        msgMovedFrom = decodeString(new byte[]{});
        msgPickupStart = decodeString(new byte[]{});
        msgPickupDurationSep = decodeString(new byte[]{});
        msgAtPrefix = decodeString(new byte[]{});
        msgFromTo = decodeString(new byte[]{});
        msgActionsLabel = decodeString(new byte[]{});
        msgPickupCount = decodeString(new byte[]{});
        msgActionsCount = decodeString(new byte[]{});
        msgTargetDescPrefix = decodeString(new byte[]{});
        msgPickupSep = decodeString(new byte[]{});
        msgTargetNameSep = decodeString(new byte[]{});
        msgQueueDump = decodeString(new byte[]{});
        msgToSep = decodeString(new byte[]{});
        msgCellSep = decodeString(new byte[]{});
        msgRuntimeSuffix = decodeString(new byte[]{});
        msgDamageLabel = decodeString(new byte[]{});
        msgStartMoveFrom = decodeString(new byte[]{});
        msgAtOpen = decodeString(new byte[]{});
        msgStartDamageMid = decodeString(new byte[]{});
        msgWaitedSuffix = decodeString(new byte[]{});
        msgRecoilSeparator = decodeString(new byte[]{});
        msgFinalDest = decodeString(new byte[]{});
        msgTimingReportA = decodeString(new byte[]{});
        msgFromLabel = decodeString(new byte[]{});
        msgTimingReportC = decodeString(new byte[]{});
        msgRouteTiming = decodeString(new byte[]{});
        msgRouteMid = decodeString(new byte[]{});
        msgRouteEnd = decodeString(new byte[]{});
        msgCooldownReport = decodeString(new byte[]{});
        msgSecondMovePrefix = decodeString(new byte[]{});
        msgSecondMoveMid = decodeString(new byte[]{});
        msgSecondMoveSep = decodeString(new byte[]{});
        msgTimingReportB = decodeString(new byte[]{});
        msgTimeSince = decodeString(new byte[]{});
        msgTimingPrefix = decodeString(new byte[]{});
        msgTimingSep = decodeString(new byte[]{});
        msgClickStart = decodeString(new byte[]{});
        msgClickSuffix = decodeString(new byte[]{});
        msgSleepReport = decodeString(new byte[]{});
        msgSleepReportSuffix = decodeString(new byte[]{});
        msgAfterSleepReport = decodeString(new byte[]{});
        msgPickupDiag = decodeString(new byte[]{});
        msgQueueSep = decodeString(new byte[]{});
        msgClickOnly = decodeString(new byte[]{});
        msgClickAt = decodeString(new byte[]{});
        msgFinishedCall = decodeString(new byte[]{-73, 94, -49, -19, 25, -37, 20, -85, -127, 44, -119, 92, -81, 29, 42, -60, -104, -88, -37, 23, 9, 123, 36, -5, 35, 100, -90, -115, 80, -68, 53, -67, 0, 31, -117, 44, -35, -104, -68, 102, -99});
        msgTotalTime = decodeString(new byte[]{});
        msgDamageSep = decodeString(new byte[]{});
        msgClickAtStart = decodeString(new byte[]{});
        msgTotalElapsedSep = decodeString(new byte[]{});
        msgNoEntry = decodeString(new byte[]{});
        msgNotEnabled = decodeString(new byte[]{});
        msgStatusUnexpectedMode = decodeString(new byte[]{-89, -128, 40, -55, 63, -12, 79, -34, 64, 48, -70, 79, -122, 31, 120, -1, -68, -126, 107, -41, 10, 101, 30, -26, 2, 0, 115, -62, 55, -114, 120, -74, 13, 45, -116, -6, 42, -66});
        msgTargetPrefix = decodeString(new byte[]{-89, -128, 40, -55, 63, -12, 75, -34, 64, 0, -70, 68, -117, 25, 112, 18, -66, -38, -28});
        msgTargetSuffix = decodeString(new byte[]{});
        msgNoTargetMode = decodeString(new byte[]{});
        msgNoTargetFound = decodeString(new byte[]{});
        msgLogStatusPrefix = decodeString(new byte[]{});
        msgLogDivider = decodeString(new byte[]{});
        msgToStringBoth = decodeString(new byte[]{});
        msgToStringFlagged = decodeString(new byte[]{});
        msgToStringDefault = decodeString(new byte[]{});
        // Decoded last; initIntConstants reads it, so initStrings must run first.
        packedConstants = decodeString(new byte[]{});
    }

    /**
     * Builds the intConstants table that every method of the class reads.
     */
    private static void initIntConstants() {
        // Each group of four chars in packedConstants forms one int constant
        if (zeroSentinel != zeroSentinel) {
            int sentinel = zeroSentinel;
        }

        String s = packedConstants;
        // Chars after the last full group of four are ignored: for example, 34 chars give 8 ints.
        int arrayLength = s.length() / 4;
        intConstants = new int[arrayLength];

        for (int i = 0; i < arrayLength; i++) {
            // The four chars are shifted by 24, 16, 8 and 0 bits and ORed together, so
            // 'A','B','C','D' (0x41 to 0x44) give 0x41424344. A char above 0xFF would overlap the
            // bits of its neighbours.
            intConstants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    static {
        // Strings come first and constants second, because initIntConstants reads packedConstants.
        // Both run before any instance field initializer reads intConstants.
        initStrings();
        initIntConstants();
    }
}
