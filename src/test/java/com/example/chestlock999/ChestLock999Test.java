/*
 * Each test runs against a fresh server folder: start builds a ConsoleServer there and plays the
 * setup lines, and everything the server prints is captured in one byte buffer. run clears that
 * buffer before playing its lines, so each call returns only what those lines printed, and outcome
 * picks the last printed line when earlier messages don't matter. restart edits config.yml between
 * a stop and a start on the same folder, so a test can change settings, and locks saved to
 * locks.json are read back by the new server. Assertions compare the exact printed text, colour
 * codes included.
 */
package com.example.chestlock999;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonSyntaxException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleServer;

/**
 * Starts the plug-in as the console server does, on a fresh server folder, and plays console lines
 * against it: Alex stands at 0 64 0 looking at a chest at 2 64 0, and Sam stands at 0 64 4.
 */
class ChestLock999Test {
    /**
     * The refusal Sam sees when a click is blocked; tests put it ahead of any owner notice and the
     * click outcome.
     */
    private static final String LOCKED = "[Sam] This block is locked.\n";

    /**
     * JUnit gives each test its own empty folder, so the first enable always starts with no
     * config.yml and no locks.json.
     */
    @TempDir
    File folder;
    /**
     * Autoflush on the PrintStream makes each printed line reach the buffer before run reads it.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private ConsoleServer server;

    @BeforeEach
    void start() throws Exception {
        // Also called by restart and by tests that edit the data files; a new ConsoleServer on the
        // same folder reads back what the last one wrote.
        server = new ConsoleServer(folder, new PrintStream(output, true, UTF_8));
        // What these setup lines print is dropped by the next run's reset.
        run("join Alex 0 64 0", "join Sam 0 64 4", "block 2 64 0 CHEST", "look Alex 2 64 0");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /** Plays the lines and returns what the server printed for them. */
    private String run(String... lines) {
        // Without the reset, output from setup or earlier calls would leak into the returned text.
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return output.toString(UTF_8);
    }

    /** The last line printed for the line: an event's outcome. */
    private String outcome(String line) {
        // split drops trailing empty strings, so "A\nclick: cancelled\n" gives ["A", "click:
        // cancelled"] and the last element is "click: cancelled".
        String[] printed = run(line).split("\n");
        return printed[printed.length - 1];
    }

    private Path data(String file) {
        return folder.toPath().resolve("plugins/ChestLock999/" + file);
    }

    /** Stops the server, sets each "key: value" in config.yml, and starts it again. */
    private void restart(String... settings) throws Exception {
        stop();
        String config = Files.readString(data("config.yml"));
        for (String setting : settings) {
            // Matches the key at a line start, the rest of that line, and any following lines that
            // begin with a space, so a block value such as "lockable-blocks:" followed by indented
            // "- CHEST" lines is replaced whole.
            Matcher entry = Pattern.compile("(?m)^" + setting.substring(0, setting.indexOf(':')) + ":.*(\\n .*)*").matcher(config);
            // replaceFirst reads $ and \ in the setting as group references, so settings must not
            // contain them; an absent key is appended as a new line.
            config = entry.find() ? entry.replaceFirst(setting) : config + setting + "\n";
        }
        Files.writeString(data("config.yml"), config);
        start();
    }

    @Test
    void enableWritesConfigAndReadsCustomMessages() throws Exception {
        assertTrue(Files.readString(data("config.yml")).contains("lockable-blocks:"));
        // A YAML flow map: only the container-locked message is overridden.
        restart("custom-messages: {container-locked: Locked!}");
        assertEquals("[Alex] Locked!\n", run("Alex /lock"));
    }

    @Test
    void lockLocksTheChestInView() {
        assertEquals("[Alex] Container locked.\n", run("Alex /lock"));
        // A second /lock on the same block is refused.
        assertEquals("[Alex] This container is already locked.\n", run("Alex /lock"));
    }

    @Test
    void unlockByOwnerOpensTheChest() {
        run("Alex /lock");
        assertEquals("[Alex] Container unlocked.\n", run("Alex /unlock"));
        assertEquals("click: done\n", run("click Sam 2 64 0"));
    }

    @Test
    void trustOpensEveryLockOfTheSender() {
        // The second chest at 8 64 0 is within 10 blocks of Alex at 0 64 0, so Alex can lock it
        // too.
        run("Alex /lock", "block 8 64 0 CHEST", "look Alex 8 64 0", "Alex /lock");
        assertEquals("[Alex] Sam has been trusted.\n", run("Alex /trust Sam"));
        assertEquals("click: done\nclick: done\n", run("click Sam 2 64 0", "click Sam 8 64 0"));
    }

    @Test
    void untrustClosesThemAgain() {
        run("Alex /lock", "block 8 64 0 CHEST", "look Alex 8 64 0", "Alex /lock", "Alex /trust Sam");
        assertEquals("[Alex] Sam has been untrusted.\n", run("Alex /untrust Sam"));
        // outcome is used because a cancelled click also prints the refusal and the owner notice
        // first.
        assertEquals("click: cancelled", outcome("click Sam 2 64 0"));
        assertEquals("click: cancelled", outcome("click Sam 8 64 0"));
    }

    @Test
    void lockInfoShowsOwnerDateAndTrust() throws Exception {
        // Sam is trusted twice, yet info[3] lists Sam once.
        run("Alex /lock", "Alex /trust Sam", "Alex /trust Sam", "Alex /trustgroup team");
        String[] info = run("Alex /lockinfo").split("\n");
        assertEquals("[Alex] §eOwner: §fAlex", info[1]);
        String date = info[2].substring("[Alex] §eLocked On: §f".length());
        // The date is printed to the second in local time; up to 60 seconds of drift from now is
        // accepted.
        assertTrue(Math.abs(System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime()) < 60_000);
        assertEquals("[Alex] §eTrusted Players: §fSam", info[3]);
        assertEquals("[Alex] §eTrusted Groups: §fteam", info[4]);
    }

    @Test
    void lockListShowsOnlyTheSendersLocks() {
        // Sam at 0 64 4 locks a chest 5 blocks away at 0 64 9.
        run("Alex /lock", "block 0 64 9 CHEST", "look Sam 0 64 9", "Sam /lock");
        String[] list = run("Alex /locklist").split("\n");
        // Alex's one lock gives three printed lines, so Sam's chest is not listed.
        assertEquals(3, list.length);
        assertTrue(list[1].startsWith("[Alex] §e- 2, 64, 0 (world) - Locked on: "));
    }

    @Test
    void lockTransferHandsOnTheLockWithItsTrust() {
        run("Alex /lock", "Alex /trust Sam", "Alex /trustgroup team");
        assertEquals("[Alex] Ownership of the locked container transferred to Sam.\n", run("Alex /locktransfer Sam"));
        String info = run("look Sam 2 64 0", "Sam /lockinfo");
        // The new owner keeps the trusted player and group; Sam is now both owner and trusted.
        assertTrue(info.contains("Owner: §fSam\n") && info.contains("Players: §fSam\n") && info.contains("Groups: §fteam\n"), info);
        assertEquals("[Alex] You are not the owner of this container.\n", run("Alex /unlock"));
    }

    @Test
    void trustGroupLetsItsMembersIn() {
        // The permission chestlock999.group.team puts Kim in group team; Sam has no such
        // permission.
        run("Alex /lock", "join Kim 0 64 -4", "perm Kim chestlock999.group.team");
        assertEquals("[Alex] Group 'team' has been trusted to this lock.\n", run("Alex /trustgroup team"));
        assertEquals("click: done", outcome("click Kim 2 64 0"));
        assertEquals("click: cancelled", outcome("click Sam 2 64 0"));
    }

    @Test
    void untrustGroupShutsItsMembersOut() {
        run("Alex /lock", "join Kim 0 64 -4", "perm Kim chestlock999.group.team", "Alex /trustgroup team");
        assertEquals("[Alex] Group 'team' has been untrusted from this lock.\n", run("Alex /untrustgroup team"));
        assertEquals("click: cancelled", outcome("click Kim 2 64 0"));
    }

    @Test
    void clickOnALockedBlock() {
        run("Alex /lock", "join Kim 0 64 -4", "Alex /trust Kim");
        // Alex is online, so the owner notice comes after Sam's refusal and before the outcome.
        assertEquals(LOCKED + "[Alex] Sam tried to interact with your locked block.\nclick: cancelled\n", run("click Sam 2 64 0"));
        assertEquals("click: done\nclick: done\n", run("click Alex 2 64 0", "click Kim 2 64 0"));
        // With Alex offline, the next refusal carries no owner notice.
        run("quit Alex");
        assertEquals(LOCKED + "click: cancelled\n", run("click Sam 2 64 0"));
    }

    @Test
    void breakingALockedBlockIsRefusedToOthers() {
        run("Alex /lock");
        assertEquals("[Sam] You cannot break a locked block.\nbreak: cancelled\n", run("break Sam 2 64 0"));
    }

    @Test
    void protectionRadiusGuardsPlaceBreakAndDamage() {
        run("Alex /lock", "block 3 64 0 STONE");
        // 2 65 0 sits right on top of the locked chest.
        assertEquals("[Sam] You cannot place within 2 blocks of a protected container.\nplace: cancelled\n", run("place Sam 2 65 0 STONE"));
        assertEquals("[Sam] You cannot break within 2 blocks of a protected container.\nbreak: cancelled\n", run("break Sam 3 64 0"));
        assertEquals("[Sam] You cannot damage within 2 blocks of a protected container.\ndamage: cancelled\n", run("damage Sam 3 64 0"));
    }

    @Test
    void explosionSparesLockedBlocks() {
        run("Alex /lock", "block 3 64 0 STONE");
        // Only the stone is reported destroyed; the locked chest at the blast's centre is kept.
        assertEquals("explode: destroyed 3 64 0\n", run("explode 2 64 0 1"));
    }

    @Test
    void pistonCannotMoveALockedBlock() {
        run("Alex /lock", "block 6 64 0 STONE");
        // Extending or retracting against the locked chest is cancelled; the unlocked stone at 6
        // 64 0 can still be pushed.
        assertEquals("piston: cancelled\npiston: cancelled\n", run("piston extend 2 64 0", "piston retract 2 64 0"));
        assertEquals("piston: done\n", run("piston extend 6 64 0"));
    }

    @Test
    void defaultLockOnPlaceLocksPlacedContainers() throws Exception {
        restart("default-lock-on-place: true");
        assertEquals("[Alex] Container locked.\nplace: done\n", run("place Alex 6 64 0 CHEST"));
        assertEquals("place: done\n", run("place Alex 6 64 3 STONE"));
        assertEquals("click: cancelled", outcome("click Sam 6 64 0"));
    }

    @Test
    void locksSurviveARestart() throws Exception {
        run("Alex /lock", "Alex /trust Sam", "Alex /trustgroup team");
        String info = run("Alex /lockinfo");
        restart();
        // Owner, date and trust all come back from locks.json unchanged.
        assertEquals(info, run("Alex /lockinfo"));
    }

    @Test
    void perPlayerLimit() throws Exception {
        restart("max-locks-per-player: 1");
        run("Alex /lock", "block 8 64 0 CHEST", "look Alex 8 64 0");
        // The limit counts Alex's existing lock, so the second chest is refused.
        assertEquals("[Alex] You have reached your maximum lock limit (1).\n", run("Alex /lock"));
    }

    @Test
    void onlyListedContainersAreLockable() throws Exception {
        restart("lockable-blocks: [CHEST, ENDER_CHEST]");
        // Being in the list is not enough: ENDER_CHEST is listed yet refused.
        assertEquals("[Alex] This is not a lockable container.\n", run("block 2 64 0 ENDER_CHEST", "Alex /lock"));
        // BARREL is left out of the new list, so it is refused.
        assertEquals("[Alex] This is not a lockable container.\n", run("block 2 64 0 BARREL", "Alex /lock"));
    }

    @Test
    void nothingInViewWithinRange() {
        // The chest at 11 64 0 is one block beyond the 10-block reach from Alex at 0 64 0.
        run("block 11 64 0 CHEST", "look Alex 11 64 0");
        assertEquals("[Alex] You must be looking at a block within 10 blocks to lock it.\n", run("Alex /lock"));
        assertEquals("[Alex] You must be looking at a block within 10 blocks to unlock it.\n", run("Alex /unlock"));
        // These four commands share one message, unlike /lock and /unlock.
        for (String command : List.of("lockinfo", "locktransfer Sam", "trustgroup team", "untrustgroup team")) {
            assertEquals("[Alex] You must be looking at a lockable container within 10 blocks.\n", run("Alex /" + command));
        }
    }

    @Test
    void commandsFromTheConsoleAreRefused() {
        for (String command : List.of("lock", "unlock", "trust Sam", "untrust Sam", "lockinfo", "locklist", "locktransfer Sam", "trustgroup team", "untrustgroup team")) {
            assertEquals("[console] This command can only be used by a player.\n", run("console /" + command));
        }
    }

    @Test
    void wrongNumberOfArgumentsShowsUsage() {
        assertEquals("[Alex] Usage: /trust <player>\n", run("Alex /trust"));
        // Two names also show the usage, so exactly one argument is required.
        assertEquals("[Alex] Usage: /untrust <player>\n", run("Alex /untrust Sam Kim"));
        assertEquals("[Alex] Usage: /locktransfer <player>\n", run("Alex /locktransfer"));
        assertEquals("[Alex] Usage: /trustgroup <groupname>\n", run("Alex /trustgroup"));
        assertEquals("[Alex] Usage: /untrustgroup <groupname>\n", run("Alex /untrustgroup"));
    }

    @Test
    void playersWhoNeverJoinedAreRejected() {
        run("Alex /lock");
        for (String command : List.of("trust", "untrust", "locktransfer")) {
            assertEquals("[Alex] Player 'Nobody' not found or has never played on this server.\n", run("Alex /" + command + " Nobody"));
        }
    }

    @Test
    void notOwnerAndNotLocked() {
        // On a block with no lock, /unlock reports not owner instead of not locked.
        assertEquals("[Alex] You are not the owner of this container.\n", run("Alex /unlock"));
        for (String command : List.of("lockinfo", "locktransfer Sam", "trustgroup team", "untrustgroup team")) {
            assertEquals("[Alex] This container is not locked.\n", run("Alex /" + command));
        }
        run("Alex /lock", "look Sam 2 64 0");
        for (String command : List.of("unlock", "locktransfer Sam", "trustgroup team", "untrustgroup team")) {
            assertEquals("[Sam] You are not the owner of this container.\n", run("Sam /" + command));
        }
        // Sam's refused commands leave Alex as owner.
        assertTrue(run("Alex /lockinfo").contains("Owner: §fAlex\n"));
    }

    @Test
    void noNotificationWhenTurnedOff() throws Exception {
        restart("notify-on-attempted-access: false");
        run("Alex /lock");
        // Sam is still refused, but Alex gets no notice.
        assertEquals(LOCKED + "click: cancelled\n", run("click Sam 2 64 0"));
    }

    @Test
    void radiusBoundIsInclusiveAndZeroTurnsItOff() throws Exception {
        run("Alex /lock");
        // From the chest at 2 64 0, a distance of 2 is still inside the radius and 3 is outside
        // it.
        assertEquals("place: cancelled", outcome("place Sam 4 64 0 STONE"));
        assertEquals("place: done", outcome("place Sam 5 64 0 STONE"));
        restart("lock-protection-radius: 0");
        // With radius 0, placing 1 block away is allowed.
        assertEquals("place: done\n", run("place Sam 3 64 0 STONE"));
    }

    @Test
    void lockInAWorldNotLoadedIsListedAsUnknown() throws Exception {
        run("Alex /lock");
        stop();
        // The replace relies on Gson's pretty-printed form with a space after the colon; the world
        // nether is not loaded, so the location's world becomes null.
        Files.writeString(data("locks.json"), Files.readString(data("locks.json")).replace("\"world\": \"world\"", "\"world\": \"nether\""));
        start();
        assertTrue(run("Alex /locklist").contains("[Alex] §e- 2, 64, 0 (Unknown) - Locked on: "));
    }

    @Test
    void malformedLocksFileStopsTheEnableAndIsKept() throws Exception {
        run("Alex /lock");
        stop();
        // A truncated JSON array makes Gson throw while reading.
        Files.writeString(data("locks.json"), "{ \"locks\": [");
        assertThrows(JsonSyntaxException.class, this::start);
        // The failed enable leaves the broken file as it was, so the locks in it are not
        // overwritten.
        assertEquals("{ \"locks\": [", Files.readString(data("locks.json")));
    }
}
