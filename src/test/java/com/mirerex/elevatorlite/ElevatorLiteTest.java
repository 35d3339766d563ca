/*
 * Drives a plug-in loaded from target/classes through the stub server's text commands and checks
 * what it prints. Before each test, start deletes any saved config, loads the plug-in, places iron
 * blocks at heights 64 and 72, and joins players A (an op) and B at 65 on the lower block. run
 * then feeds further commands and returns only their output.
 */
package com.mirerex.elevatorlite;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ElevatorLiteTest {
    /**
     * The stub server makes the data folder beside target/classes, named from plugin.yml.
     */
    private final Path config = Path.of("target/ElevatorLite/config.yml");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Server server = new Server();

    @BeforeEach
    void start() throws Exception {
        Files.deleteIfExists(this.config);
        System.setOut(new PrintStream(this.out));
        this.server.load(Path.of("target/classes"));
        run("block 0 64 0 IRON_BLOCK", "block 0 72 0 IRON_BLOCK", "join A 0.5 65 0.5 op", "join B 0.5 65 0.5");
    }

    private String run(String... lines) throws Exception {
        // Without this reset, assertions would also see the setup commands' lines.
        this.out.reset();
        for (String line : lines) {
            this.server.run(line);
        }
        return this.out.toString();
    }

    @Test
    void enableSavesConfig() {
        assertTrue(Files.exists(this.config));
    }

    // Not when flying, falling or rising a block.
    @Test
    void jumpRidesUp() throws Exception {
        assertTrue(run("fly B", "move B 0.5 65.4 0.5", "fly B", "move B 0.5 65 0.5", "move A 0.5 66 0.5")
                .contains("B is at 0.5 65.4 0.5\nB is at 0.5 65.0 0.5\nA is at 0.5 66.0 0.5"));
        // Iron at 68 lies under stone at 70, so the ride must pass it for the block at 72; the
        // move line then prints the teleported spot.
        assertTrue(run("block 0 68 0 IRON_BLOCK", "block 0 70 0 STONE", "move A 0.5 65 0.5", "move A 0.5 65.4 0.5").contains("A is at 0.5 73.0"));
    }

    @Test
    void sneakRidesDown() throws Exception {
        assertTrue(run("block 0 60 0 IRON_BLOCK", "sneak A").contains("A teleported to 0.5 61.0"));
    }

    @Test
    void floorSignSendsTitle() throws Exception {
        // Sign lines two and three form the yellow floor name shown on arrival at 73.
        assertTrue(run("block 1 74 0 OAK_SIGN [Floor]|Second|Floor", "move A 0.5 65.4 0.5").contains("Floor: \u00a7eSecond Floor"));
    }

    @Test
    void fallIsCancelledOnlyAfterRide() throws Exception {
        assertTrue(run("fall A").contains("cancelled: false"));
        assertTrue(run("move A 0.5 65.4 0.5", "fall A").contains("cancelled: true"));
    }

    @Test
    void reloadIsForOps() throws Exception {
        Files.writeString(this.config, Files.readString(this.config).replace("IRON_BLOCK", "STONE"));
        run("block 0 64 0 STONE", "block 0 72 0 STONE");
        // Non-op B is refused, so the old iron setting stays and stone gives no ride; after A's
        // reload the same step rides to 73.
        assertTrue(run("B /elevatorlite", "move B 0.5 65.4 0.5").contains("do that.\nB is at 0.5 65.4"));
        assertTrue(run("A /elevatorlite", "move A 0.5 65.4 0.5").contains("reloaded.\nA teleported to 0.5 73.0"));
        // Leaves the default for a start.
        Files.delete(this.config);
    }
}
