// Build step run by pom.xml (java -cp <databinding-compiler jars> DataBindingTool.java <project dir>), standing in
// for what the Android Gradle plugin does before compiling: unpacks the AAR dependencies that
// maven-dependency-plugin copied to target/databinding/aar*, turns src/main/res's data-binding layouts into plain
// layouts + layout-info files, writes the abstract XBinding classes, runs aapt for R and target/resources.ap_,
// and writes Robolectric's com/android/tools/test_config.properties.
import android.databinding.tool.BaseDataBinder;
import android.databinding.tool.LayoutXmlProcessor;
import android.databinding.tool.store.LayoutInfoInput;
import android.databinding.tool.writer.JavaFileWriter;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step that writes its outputs in a fixed order: layout-info files must exist before the
 * binding classes are generated, and res-app must exist before aapt reads it.
 */
public class DataBindingTool {
    static final String PKG = "com.evlalio.newenergy";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath().normalize(), target = base.resolve("target");
        Path db = target.resolve("databinding"), gen = target.resolve("generated-sources");
        // Outputs from the last run are wiped, so a removed layout or AAR leaves nothing behind.
        // The aar and aar-test inputs are kept.
        for (String d : List.of("res-lib", "res-app", "info", "log", "artifact", "deps"))
            deleteTree(db.resolve(d));
        deleteTree(gen.resolve("databinding"));
        deleteTree(gen.resolve("r"));

        // 1. AARs: classes.jar into target/classes (test-only AARs: target/test-classes); res and data-binding files kept
        List<String> resDirs = new ArrayList<>(), packages = new ArrayList<>();
        // Only AARs found in aar-test are read. An AAR also present under aar with the same file
        // name counts as a main dependency.
        try (Stream<Path> aars = Files.list(db.resolve("aar-test"))) {
            // Sorted so that the -S directories and the package list come out in the same order on
            // every run.
            for (Path aar : aars.sorted().collect(Collectors.toList())) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                boolean main = Files.exists(db.resolve("aar").resolve(aar.getFileName()));
                Path classes = target.resolve(main ? "classes" : "test-classes"), res = db.resolve("res-lib").resolve(name);
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (e.isDirectory()) continue;
                        // Every AAR's classes.jar is unpacked, including test-only ones, which
                        // stop at the next check.
                        if (n.equals("classes.jar")) unjar(zip.getInputStream(e), classes);
                        else if (!main) continue;
                        else if (n.startsWith("res/")) {
                            byte[] b = zip.getInputStream(e).readAllBytes();
                            // In values files, each `<id name=` is rewritten as `<item type="id"
                            // name=`. All other res files are copied byte for byte.
                            if (n.startsWith("res/values")) b = new String(b, StandardCharsets.UTF_8)
                                    .replaceAll("<id\\s+name=", "<item type=\"id\" name=").getBytes(StandardCharsets.UTF_8);
                            // The "res/" prefix is dropped, so res/layout/a.xml lands at
                            // res-lib/<name>/layout/a.xml.
                            write(res.resolve(n.substring(4)), b);
                        } else if (n.startsWith("data-binding/")) {
                            // All main AARs share one deps directory; a file with the same
                            // relative name is overwritten by the AAR that sorts later.
                            write(db.resolve("deps").resolve(n.substring("data-binding/".length())), zip.getInputStream(e).readAllBytes());
                        } else if (n.equals("AndroidManifest.xml")) {
                            // Only the first package="..." attribute is taken. A manifest without
                            // one adds nothing to --extra-packages.
                            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                            if (m.find()) packages.add(m.group(1));
                        }
                    }
                }
                // An AAR with no res files gets no -S argument.
                if (Files.isDirectory(res)) resDirs.add(res.toString());
            }
        }

        // 2. data-binding layouts -> plain layouts (root tagged "layout/<name>_0") + layout-info files
        JavaFileWriter writer = new JavaFileWriter() {
            public void writeToFile(String canonicalName, String contents) {
                try {
                    // A class a.b.C is written to generated-sources/databinding/a/b/C.java,
                    // replacing any earlier file.
                    write(gen.resolve("databinding").resolve(canonicalName.replace('.', '/') + ".java"), contents.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) { throw new UncheckedIOException(e); }
            }
            // Nothing to delete, because the whole output tree was wiped at the start.
            public void deleteFile(String canonicalName) {}
        };
        Path appRes = base.resolve("src/main/res"), outRes = db.resolve("res-app");
        LayoutXmlProcessor processor = new LayoutXmlProcessor(PKG, writer, f -> f, true);
        LayoutXmlProcessor.ResourceInput input = new LayoutXmlProcessor.ResourceInput(false, appRes.toFile(), outRes.toFile());
        try (Stream<Path> files = Files.walk(appRes)) {
            // Every file under src/main/res is reported as added, so each run processes all of
            // them.
            files.filter(Files::isRegularFile).forEach(f -> input.added(f.toFile()));
        }
        processor.processResources(input, false, true);
        processor.writeLayoutInfoFiles(db.resolve("info").toFile());
        // the processor writes only layouts; the rest of res goes alongside unchanged
        try (Stream<Path> files = Files.walk(appRes)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path out = outRes.resolve(appRes.relativize(f));
                // Files the processor already wrote are kept, so processed layouts are not
                // replaced by their data-binding originals.
                if (!Files.exists(out)) write(out, Files.readAllBytes(f));
            }
        }

        // 3. abstract binding classes (XBinding) for Kotlin/Java to compile against
        Files.createDirectories(db.resolve("log"));
        // Reads the layout-info files written to info in step 2.
        new BaseDataBinder(new LayoutInfoInput(new LayoutInfoInput.Args(List.of(), List.of(), db.resolve("info").toFile(),
                List.of(), db.resolve("artifact").toFile(), db.resolve("log").toFile(), PKG, false, null, true, false, true)),
                (a, b) -> PKG).generateAll(writer);

        // 4. aapt: R for the app and every library package, and the resource APK Robolectric reads
        Files.createDirectories(gen.resolve("r"));
        // The app's res is the first -S, and aapt gives earlier -S directories precedence, so app
        // resources override library ones.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-J", gen.resolve("r").toString(), "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", outRes.toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        cmd.addAll(List.of("-I", FRAMEWORK, "-F", target.resolve("resources.ap_").toString(),
                "--extra-packages", String.join(":", packages)));
        // aapt's output goes to the build log. A non-zero exit stops the build and reports the
        // full command.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

        // 5. Robolectric's binary-resources settings on the test class path
        write(target.resolve("test-classes/com/android/tools/test_config.properties"), String.join("\n",
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml"),
                "android_resource_apk=" + target.resolve("resources.ap_"),
                "android_custom_package=" + PKG, "").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Manifests and module-info.class are skipped; for any other entry, a later jar overwrites one
     * of the same name.
     */
    static void unjar(InputStream in, Path dir) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")) continue;
            write(dir.resolve(n), zip.readAllBytes());
        }
    }

    /**
     * Creates missing parent directories and replaces an existing file.
     */
    static void write(Path f, byte[] b) throws IOException {
        Files.createDirectories(f.getParent());
        Files.write(f, b);
    }

    /**
     * A missing directory is a no-op. Reverse order deletes children before their directory.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
