/*
 * Runs the generator end to end. The first test calls main in-process on the sample manifest,
 * checks the text of the generated classes and then compiles all six with the system Java
 * compiler. The second test starts the generator in a child JVM, because the failing path exits
 * the process. It checks the exit code 255, that every missing option is reported on stderr, and
 * that usage is printed on stdout.
 */
package com.belveren.plugins.beapp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BeAppGeneratorTest {
    /**
     * Resolved against the working directory, so the tests must run from the project root.
     */
    private static final String SAMPLE = "src/test/resources/shop-manifest.xml";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void writesCompilableSourcesForTheSampleManifest() throws Exception {
        File output = temp.newFolder("out");
        // On success main returns normally, which is why this run can stay in the test's own JVM.
        BeAppGenerator.main(new String[]{"-appName", "ShopApp", "-package", "com.example.shop",
                "-manifest", SAMPLE, "-output", output.getPath()});

        // Package segments become directories, so com.example.shop is written under
        // com/example/shop.
        File dir = new File(output, "com/example/shop");
        String app = read(new File(dir, "ShopApp.java"));
        assertTrue(app.contains("public static final int OUT_OF_STOCK = 64;"));
        assertFalse("errors below 64 are left out", app.contains("UNAUTHORIZED"));
        assertTrue(app.contains("public static final String CARD = \"card\";"));
        assertTrue("leading digits are dropped", app.contains("public static final String H_DELAYED = \"24h_delayed\";"));
        assertTrue(app.contains("public static final String CUSTOMER_NAME = \"customer_name\";"));

        String request = read(new File(dir, "PlaceOrderRequest.java"));
        assertTrue(request.contains("public final ItemList items = new ItemList(1);"));
        assertFalse("no ValueMap outside Android", request.contains("toValueMap"));
        // 3000000000 exceeds the int maximum of 2147483647, so the bound must be emitted with the
        // L suffix for the source to compile.
        assertTrue(read(new File(dir, "PlaceOrderResponse.java")).contains("if (orderId > 3000000000L)"));
        assertTrue(new File(dir, "ListOrdersRequest.java").isFile());
        assertTrue(new File(dir, "ListOrdersResponse.java").isFile());
        assertTrue(new File(dir, "OrderShippedPushMessage.java").isFile());

        // The test's own class path lets the generated sources resolve the runtime types they
        // import.
        List<String> arguments = new ArrayList<>();
        arguments.add("-classpath");
        arguments.add(System.getProperty("java.class.path"));
        arguments.add("-d");
        arguments.add(temp.newFolder("classes").getPath());
        try (Stream<Path> files = Files.walk(dir.toPath())) {
            arguments.addAll(files.filter(Files::isRegularFile).map(Path::toString).collect(Collectors.toList()));
        }
        // -classpath, its value, -d and its value are four entries; the six class files checked
        // above make ten, so an extra or missing generated file fails here.
        assertEquals("four options and six sources", 10, arguments.size());
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        // Null streams send compiler messages to System.err; run returns 0 only when every file
        // compiles. getSystemJavaCompiler returns null on a runtime without a compiler, so this
        // test needs a JDK.
        assertEquals("the generated sources compile", 0, javac.run(null, null, null, arguments.toArray(new String[0])));
    }

    @Test
    public void reportsEveryProblemAndExitsWith255() throws Exception {
        // Index 0 is the exit code as text, 1 is stdout and 2 is stderr.
        String[] noArguments = run();
        assertEquals("255", noArguments[0]);
        assertTrue(noArguments[2].contains("Missing appName parameter"));
        assertTrue(noArguments[2].contains("Missing package parameter"));
        assertTrue(noArguments[2].contains("Missing manifest parameter"));
        assertTrue(noArguments[2].contains("Missing output parameter"));
        assertTrue(noArguments[1].contains("Usage:"));

        // The output directory exists here, so only the manifest check can fail.
        String[] missingManifest = run("-appName", "ShopApp", "-package", "com.example.shop",
                "-manifest", "no-such-manifest.xml", "-output", temp.getRoot().getPath());
        assertEquals("255", missingManifest[0]);
        assertTrue(missingManifest[2].contains("no-such-manifest.xml doesn't exist or is not a file"));
        assertTrue(missingManifest[1].contains("-manifest <path> to specify the manifest path"));
    }

    /**
     * Runs the generator in a child JVM, since main calls System.exit; returns exit code, stdout
     * and stderr.
     */
    private String[] run(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        // The child uses the same Java installation as the test.
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(BeAppGenerator.class.getName());
        command.addAll(Arrays.asList(args));
        File out = temp.newFile();
        File err = temp.newFile();
        // Redirecting to files rather than pipes means a full output buffer cannot block the child
        // while waitFor is waiting.
        int exitCode = new ProcessBuilder(command).redirectOutput(out).redirectError(err).start().waitFor();
        return new String[]{String.valueOf(exitCode), read(out), read(err)};
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
