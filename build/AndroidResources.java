/*
 * Every AAR under target/aar/main is unpacked, and its res folder and manifest package are added
 * to one aapt command. Test-only AARs are unpacked after that. aapt then writes the R sources and
 * resources.apk, and the properties for Robolectric are written last. unpack hands nested jars to
 * unzip and reads the manifest and R.txt through text. The order matters because the aapt
 * arguments grow during the first loop, and the properties name the apk that aapt has just made.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven in generate-sources: unpacks the AARs that the dependency plugin copied
 * (classes into target/classes, test-only ones into target/test-classes), gives the app's and the
 * AARs' res/ to Debian's aapt, which writes R and the resources apk, and writes the
 * test_config.properties through which Robolectric finds them.
 */
public class AndroidResources {

    public static void main(String[] args) throws Exception {
        // args[0] is the project directory; making it absolute keeps every path given to aapt and
        // written to the properties file independent of the working directory.
        Path base = Path.of(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.apk");
        Set<String> mainAars = new TreeSet<>();
        // -f overwrites earlier output and -m writes R under package folders inside the -J
        // directory; the app's own res is listed before any AAR's.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", base.resolve("src/main/res").toString()));
        Set<String> packages = new TreeSet<>();

        for (File aar : list(target.resolve("aar/main"))) {
            mainAars.add(aar.getName());
            Path res = target.resolve("aar-res").resolve(aar.getName()).resolve("res");
            String[] meta = unpack(aar, target.resolve("classes"), res);
            if (Files.isDirectory(res)) command.addAll(List.of("-S", res.toString()));
            // Only AARs whose R.txt has content add their manifest package, so R classes are made
            // just for libraries that have resources; the TreeSet keeps the packages sorted and
            // free of duplicates.
            if (meta[1] != null && !meta[1].isBlank()) packages.add(meta[0]);
        }
        for (File aar : list(target.resolve("aar/all"))) {
            // aar/all also holds the main AARs, so a file-name match skips them; test-only AARs
            // put their classes in test-classes and give no res.
            if (!mainAars.contains(aar.getName())) unpack(aar, target.resolve("test-classes"), null);
        }

        Path generated = target.resolve("generated-sources/r");
        Files.createDirectories(generated);
        command.addAll(List.of("--extra-packages", String.join(":", packages),
                "-J", generated.toString(), "-F", apk.toString()));
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        // inheritIO shows aapt's output in the build log; a nonzero exit fails the build before
        // the properties file is written.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Robolectric reads this classpath resource to find the manifest, the resource apk and the
        // package of R.
        Path config = target.resolve("generated-test-resources/robolectric/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=ir.obrilin\n");
    }

    private static File[] list(Path dir) {
        File[] files = dir.toFile().listFiles((d, name) -> name.endsWith(".aar"));
        // listFiles gives null for a missing folder, and that becomes an empty array, so the loop
        // sees no AARs.
        return files == null ? new File[0] : files;
    }

    /**
     * Unzips the AAR's classes.jar and libs/*.jar into classes, and its res/ into res when given.
     * Returns the manifest package and the text of R.txt.
     */
    private static String[] unpack(File aar, Path classes, Path res) throws IOException {
        String manifestPackage = null, rTxt = null;
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar.toPath()))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                String name = entry.getName();
                if (entry.isDirectory()) continue;
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    // The inner stream reads the current entry's bytes as a jar and is left open,
                    // since closing it would also close the AAR stream.
                    unzip(new ZipInputStream(zip), classes);
                } else if (res != null && name.startsWith("res/")) {
                    // Drops the four-character res/ prefix, so res/values/values.xml becomes
                    // values/values.xml under the given folder.
                    Path out = res.resolve(name.substring(4));
                    Files.createDirectories(out.getParent());
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                } else if (name.equals("AndroidManifest.xml")) {
                    // Takes the first package attribute in the manifest text; with none, the
                    // package stays null.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(text(zip));
                    if (m.find()) manifestPackage = m.group(1);
                } else if (name.equals("R.txt")) {
                    rTxt = text(zip);
                }
            }
        }
        return new String[]{manifestPackage, rTxt};
    }

    private static void unzip(ZipInputStream jar, Path into) throws IOException {
        for (ZipEntry entry; (entry = jar.getNextEntry()) != null; ) {
            // META-INF is skipped so the jars' metadata does not land in the shared output; any
            // other path that clashes is replaced by the later jar.
            if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) continue;
            Path out = into.resolve(entry.getName());
            Files.createDirectories(out.getParent());
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static String text(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
