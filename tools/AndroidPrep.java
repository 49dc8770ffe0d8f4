/*
 * Prepares an Android project so plain JVM compilation and Robolectric tests can use it. main
 * copies the kept sources first and then filters the service registrations against that copy, so
 * copySources must run before copyServices. Each AAR on the build directory's lists is unpacked
 * once into a cached folder under aars, and its jars are merged into classes or test-classes. Only
 * main AARs add res folders and R packages. runAapt then regenerates the R sources and
 * resources.ap_, and afterwards the generated R.java of each hand-written package is deleted.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by the pom at generate-sources (plain `java AndroidPrep.java`):
 * unpacks the AAR dependencies (classes onto the class paths, res for aapt), copies the sources that are in the
 * build (src/main/java less excluded-sources.txt) to target/main-src, and runs Debian's aapt to make the R classes
 * and the resource table Robolectric reads.
 * Args: BASEDIR BUILDDIR extraRPackages(:-separated) handWrittenRPackages(:-separated)
 */
public class AndroidPrep {
    /**
     * Set once by main and read by every helper: base is the project root, build the output
     * directory.
     */
    static Path base, build;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        build = Paths.get(args[1]);
        // Missing trailing arguments count as empty lists, so only the two paths are required.
        List<String> extraPkgs = split(args.length > 2 ? args[2] : "");
        List<String> handWritten = split(args.length > 3 ? args[3] : "");

        copySources();
        copyServices();

        List<Path> mainAars = aarList("aar-main.txt");
        List<Path> testAars = new ArrayList<>(aarList("aar-test.txt"));
        // An AAR on both lists counts as main only, so its jars are not copied a second time into
        // test-classes.
        testAars.removeAll(mainAars);
        List<Path> resDirs = new ArrayList<>();
        // LinkedHashSet keeps the given packages first and drops duplicates, so the
        // --extra-packages value stays stable between runs.
        Set<String> rPkgs = new LinkedHashSet<>(extraPkgs);
        for (Path aar : mainAars) unpack(aar, build.resolve("classes"), resDirs, rPkgs);
        // A null res list and package set make unpack collect neither, so test-only AARs add no
        // resources and no R packages.
        for (Path aar : testAars) unpack(aar, build.resolve("test-classes"), null, null);

        runAapt(resDirs, rPkgs);
        // Must follow aapt, which writes R.java for every package; for example "com.example.app"
        // removes generated-sources/r/com/example/app/R.java.
        for (String p : handWritten) {
            Files.deleteIfExists(build.resolve("generated-sources/r/" + p.replace('.', '/') + "/R.java"));
        }
    }

    static List<String> split(String s) {
        // Splits on colons or commas and drops blanks and "-", so "-" passes an empty list and
        // "a.b: -,c.d" gives [a.b, c.d].
        return Arrays.stream(s.split("[:,]")).map(String::trim).filter(x -> !x.isEmpty() && !x.equals("-")).collect(Collectors.toList());
    }

    /** Copies src/main/java into target/main-src, leaving out the files named in excluded-sources.txt. */
    static void copySources() throws IOException {
        Path src = base.resolve("src/main/java");
        Path out = build.resolve("main-src");
        Set<String> excluded = new HashSet<>();
        Path list = base.resolve("excluded-sources.txt");
        List<String> dirs = new ArrayList<>();
        if (Files.exists(list)) {
            for (String line : Files.readAllLines(list)) {
                // A '#' starts a comment anywhere on the line. A line ending in "/" excludes a
                // whole directory by string prefix; any other line excludes one exact path
                // relative to src/main/java.
                String l = line.replaceAll("#.*", "").trim();
                if (l.isEmpty()) continue;
                if (l.endsWith("/")) dirs.add(l); else excluded.add(l);
            }
        }
        // Clears the earlier copy first, so a newly excluded file does not linger.
        deleteTree(out);
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Separators are normalised to '/' so the paths match the list's entries on any
                // platform.
                String rel = src.relativize(f).toString().replace(File.separatorChar, '/');
                if (excluded.contains(rel) || dirs.stream().anyMatch(rel::startsWith)) continue;
                Path dest = out.resolve(rel);
                Files.createDirectories(dest.getParent());
                Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Copies the ServiceLoader registrations of src/main/resources/META-INF/services into target/classes, keeping
     * only the implementations whose source is in the build (ServiceLoader fails on a listed class that is missing).
     */
    static void copyServices() throws IOException {
        Path in = base.resolve("src/main/resources/META-INF/services");
        if (!Files.isDirectory(in)) return;
        Path out = build.resolve("classes/META-INF/services");
        Files.createDirectories(out);
        // The check below reads main-src, which copySources has just filled.
        Path src = build.resolve("main-src");
        try (Stream<Path> files = Files.list(in)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                StringBuilder kept = new StringBuilder();
                for (String line : Files.readAllLines(f)) {
                    String cls = line.replaceAll("#.*", "").trim();
                    if (cls.isEmpty()) continue;
                    String path = cls.replace('.', '/');
                    // For example, "com.x.Impl" is kept only if com/x/Impl.java or com/x/Impl.kt
                    // exists.
                    if (Files.exists(src.resolve(path + ".java")) || Files.exists(src.resolve(path + ".kt"))) {
                        kept.append(cls).append('\n');
                    }
                }
                // The file is written even when nothing is kept, leaving an empty registration
                // list.
                Files.writeString(out.resolve(f.getFileName().toString()), kept.toString());
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts children before their parents, so each directory is already empty
            // when it is deleted.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }

    static List<Path> aarList(String name) throws IOException {
        Path f = build.resolve(name);
        if (!Files.exists(f)) return List.of();
        // A list is one line of paths joined by the platform path separator; a missing list means
        // no AARs.
        return Arrays.stream(Files.readString(f).trim().split(File.pathSeparator))
                .filter(s -> !s.isBlank()).map(Paths::get).collect(Collectors.toList());
    }

    static void unpack(Path aar, Path classesOut, List<Path> resDirs, Set<String> rPkgs) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = build.resolve("aars").resolve(name);
        // .done is written last, so an interrupted unpack lacks it and is redone from scratch,
        // while a finished one is reused as is.
        if (!Files.exists(dir.resolve(".done"))) {
            deleteTree(dir);
            unzip(Files.newInputStream(aar), dir);
            patchValues(dir.resolve("res"));
            Files.writeString(dir.resolve(".done"), "");
        }
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (Stream<Path> s = Files.list(libs)) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
        }
        boolean usesR = false;
        String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
        for (Path jar : jars) {
            try (InputStream in = Files.newInputStream(jar)) { unzip(in, classesOut); }
            // Scanning stops once a jar matches. For package a.b the needle is "a/b/R$", the name
            // prefix of nested R classes such as a/b/R$string.
            if (pkg != null && !usesR) usesR = jarMentions(jar, pkg.replace('.', '/') + "/R$");
        }
        if (resDirs != null && Files.isDirectory(dir.resolve("res"))) {
            resDirs.add(dir.resolve("res"));
            // Only AARs whose code refers to their own R get an R class for their package; the
            // others still contribute resources.
            if (usesR) rPkgs.add(pkg);
        }
    }

    static boolean jarMentions(Path jar, String needle) throws IOException {
        byte[] n = needle.getBytes(StandardCharsets.UTF_8);
        try (ZipInputStream z = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (!e.getName().endsWith(".class")) continue;
                byte[] b = z.readAllBytes();
                outer:
                for (int i = 0; i + n.length <= b.length; i++) {
                    for (int j = 0; j < n.length; j++) if (b[i + j] != n[j]) continue outer;
                    return true;
                }
            }
        }
        return false;
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package="..." anywhere in the manifest text.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static void unzip(InputStream in, Path out) throws IOException {
        try (ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                Path p = out.resolve(e.getName()).normalize();
                // Entries whose normalised path would leave the output directory are skipped.
                if (!p.startsWith(out)) continue;
                if (e.isDirectory()) { Files.createDirectories(p); continue; }
                // Per-jar manifests and signature files are not merged into the class output, but
                // ServiceLoader registrations are.
                if (e.getName().startsWith("META-INF/") && !e.getName().startsWith("META-INF/services/")) continue;
                Files.createDirectories(p.getParent());
                // A later entry with the same name replaces the earlier file, so the jar unpacked
                // last wins.
                Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Rewrites the aapt2-only forms in AAR values files into what aapt 1 reads. */
    static void patchValues(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> s = Files.walk(res)) {
            // Only XML files sitting directly in a values* folder, such as values-v21/styles.xml.
            for (Path f : (Iterable<Path>) s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml"))::iterator) {
                String x = Files.readString(f);
                // For example, <id name="foo"/> becomes <item type="id" name="foo"/>. Redeclared
                // android: attrs lose their format attribute in either attribute order.
                String y = x.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"\\s*/>", "<attr name=\"$1\"/>")
                        .replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"\\s*/>", "<attr name=\"$1\"/>");
                // Only changed files are rewritten.
                if (!x.equals(y)) Files.writeString(f, y);
            }
        }
    }

    static void runAapt(List<Path> aarRes, Set<String> rPkgs) throws Exception {
        Path rOut = build.resolve("generated-sources/r");
        deleteTree(rOut);
        Files.createDirectories(rOut);
        Files.createDirectories(build.resolve("res"));
        // -m creates package directories under -J, -f overwrites the output, and
        // --auto-add-overlay lets AAR folders add new resources.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path r : aarRes) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(List.of("-I", "/usr/share/android-framework-res/framework-res.apk",
                "-F", build.resolve("res/resources.ap_").toString(), "-J", rOut.toString()));
        // aapt writes an R.java with the same ids for each extra package.
        if (!rPkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", rPkgs)); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO shows aapt's output, and a nonzero exit fails the build step.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }
}
