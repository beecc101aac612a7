// Build helper, run by maven-antrun-plugin as a Java single-file program: java AndroidResources.java key=value ...
// 1. unpacks every AAR in libs= into work=/aar/<name>/ and puts the classes of each AAR (classes.jar, libs/*.jar)
//    and of each plain jar in libs= into classes= (lowest version first); the AARs in testLibs= go into testClasses=;
// 2. rewrites the AARs' res/ where aapt2 syntax trips aapt v1 (normalize());
// 3. builds work=/android-shim.apk: package "android" with the public framework resources of android-all (SDK 35)
//    that framework-res.apk (API 29) lacks, at their real ids, so aapt v1 can link android:lStar & co.;
// 4. runs aapt package: the app's R.java into gen=, the resource APK apk=, and R.txt; then one R.java per
//    library package, from that library's own R.txt, with the app's ids;
//    extraPackages= (a:b) get the app's R too, for code that names the app's resources under its own package;
// 5. writes testConfig= (com/android/tools/test_config.properties) for Robolectric's binary resources mode.
// Does nothing when no input changed since its last run.
import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * main parses key=value arguments into opt, sets DROP_NEWER_DIRS before any helper reads it, and
 * then runs the stages strictly in order, each feeding the next. Unpacking fills work/aar, whose
 * res dirs normalize rewrites in place and the aapt command then takes as -S and -A inputs.
 * buildShim yields the second -I package. aapt writes R.txt into work, which writeLibraryR turns
 * into per-package R.java files in gen. Both stamps are written only after every stage has
 * returned without throwing.
 */
public class AndroidResources {
    /**
     * Res dirs qualified above this level are the ones dropNewerDirs deletes: with 29, values-v30
     * goes and values-v29 stays.
     */
    static final int FRAMEWORK_API = 29; // Debian's framework-res.apk is Android 10
    /**
     * Filled by main; a key given twice keeps its last value.
     */
    static Map<String, String> opt = new HashMap<>();
    static boolean DROP_NEWER_DIRS; // dropNewerDirs=true: delete res dirs qualified -v30 and up instead of linking them

    /**
     * Every key read through this is required, even for a directory that need not exist, since
     * list and newestMtime accept a missing path.
     */
    static Path p(String k) {
        String v = opt.get(k);
        if (v == null) throw new IllegalArgumentException("missing " + k + "=");
        return Paths.get(v).toAbsolutePath().normalize();
    }

    public static void main(String[] args) throws Exception {
        // Splits at the first '=', so a value may itself contain '='; an argument with no '='
        // makes substring throw.
        for (String a : args) { int i = a.indexOf('='); opt.put(a.substring(0, i), a.substring(i + 1)); }
        Path libs = p("libs"), testLibs = p("testLibs"), work = p("work"), classes = p("classes"),
             testClasses = p("testClasses"), gen = p("gen"), manifest = p("manifest"), res = p("res"),
             apk = p("apk"), testConfig = p("testConfig"), framework = p("framework"), androidAll = p("androidAll");
        String aapt = opt.getOrDefault("aapt", "aapt");
        DROP_NEWER_DIRS = Boolean.parseBoolean(opt.getOrDefault("dropNewerDirs", "false"));
        Path stamp = work.resolve("stamp"), classesStamp = classes.resolve("META-INF/android-libs.stamp");
        // Sorting the keys makes the same arguments in another order give the same string, and any
        // changed argument forces a rerun even when no file is newer.
        String inputs = new TreeMap<>(opt).toString() + "\n"; // the arguments of this run, kept in the stamp

        // A missing path contributes 0; self defaults to a path relative to the working directory.
        long newest = Stream.of(libs, testLibs, res, manifest, Paths.get(opt.getOrDefault("self", "tools/AndroidResources.java")))
                .mapToLong(AndroidResources::newestMtime).max().orElse(0);
        // Skips only when all four outputs exist, the stamp is no older than the newest input
        // file, and the arguments are unchanged: editing one res file after the last run makes
        // newest exceed the stamp's time and reruns everything.
        if (Files.exists(stamp) && Files.exists(classesStamp) && Files.exists(apk) && Files.exists(testConfig)
                && Files.getLastModifiedTime(stamp).toMillis() >= newest && Files.readString(stamp).equals(inputs)) {
            System.out.println("[android] up to date");
            return;
        }
        long t0 = System.currentTimeMillis();
        // Cleared so that an AAR removed from libs leaves no unpacked res or R.txt for the later
        // stages to pick up.
        deleteTree(work.resolve("aar"));
        deleteTree(gen);
        Files.createDirectories(gen);

        // 1. classes
        // Lowest version first, so that where two artifacts hold the same class (a KMP root next to its
        // -android/-jvm variant, a stale -ktx whose classes moved), the newer one wins, as in Gradle.
        Map<String, String> owner = new HashMap<>();
        // Keyed "older -> newer" with the number of differing class files; a TreeMap prints them
        // sorted.
        Map<String, Integer> clashes = new TreeMap<>();
        Path extracted = work.resolve("extracted-classes.txt"); // what the last run put into classes=/testClasses=
        // Only files recorded by the previous run are deleted, so classes of an artifact dropped
        // from libs don't linger while other files in classes= stay.
        if (Files.exists(extracted)) for (String f : Files.readAllLines(extracted)) Files.deleteIfExists(Paths.get(f));
        List<Path> aars = list(libs, ".aar"), jars = list(libs, ".jar");
        List<Path> all = new ArrayList<>(aars);
        all.addAll(jars);
        // Sorted by the third '+'-separated part of the file name ("0" when there is none, so such
        // names go first), ties by path; because extraction overwrites, the last artifact sorted
        // wins each duplicate path.
        all.sort(Comparator.comparing((Path f) -> version(f), AndroidResources::compareVersions).thenComparing(Path::toString));
        for (Path f : all) {
            if (f.toString().endsWith(".aar")) {
                Path dir = work.resolve("aar").resolve(base(f));
                unzip(f, dir);
                // The whole AAR is unzipped first because later stages need its res, assets,
                // manifest and R.txt, not just its jars.
                for (Path j : innerJars(dir)) extractClasses(j, classes, base(f), owner, clashes);
            } else {
                extractClasses(f, classes, base(f), owner, clashes);
            }
        }
        Map<String, String> testOwner = new HashMap<>();
        // Test AARs contribute classes only; their res never reaches aapt. Their separate owner
        // map means only clashes among test libraries are counted.
        for (Path aar : list(testLibs, ".aar")) {
            Path dir = work.resolve("test-aar").resolve(base(aar));
            unzip(aar, dir);
            for (Path j : innerJars(dir)) extractClasses(j, testClasses, base(aar), testOwner, clashes);
        }
        clashes.forEach((k, v) -> System.out.println("[android] newer classes replaced older: " + k + " (" + v + " classes)"));
        Files.createDirectories(work);
        // Sorted list of every path written this run, read back at the start of the next run to
        // remove them.
        Files.write(extracted, Stream.concat(owner.keySet().stream().map(n -> classes.resolve(n).toString()),
                testOwner.keySet().stream().map(n -> testClasses.resolve(n).toString())).sorted().collect(Collectors.toList()));

        // 2. library res + packages (package name -> the library's own R.txt)
        List<Path> resDirs = new ArrayList<>();
        List<Path> libraryAssets = new ArrayList<>();
        // Several AARs can share a package, so their R.txt files are merged into one R for it.
        Map<String, List<Path>> libraryR = new TreeMap<>();
        for (Path aar : aars) {
            Path dir = work.resolve("aar").resolve(base(aar));
            Path m = dir.resolve("AndroidManifest.xml");
            if (Files.exists(m)) {
                // The first package attribute found by regex in the manifest text; an AAR without
                // one gets no R class.
                Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(m));
                if (pm.find()) libraryR.computeIfAbsent(pm.group(1), k -> new ArrayList<>()).add(dir.resolve("R.txt"));
            }
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
            if (Files.isDirectory(dir.resolve("assets"))) libraryAssets.add(dir.resolve("assets"));
        }
        // Rewrites the unpacked copies in place, before aapt reads them.
        normalize(resDirs);
        String appPackage = matchOne(Files.readString(manifest), "package=\"([^\"]+)\"");
        // Dropped so that no library R overwrites the R.java aapt writes for the app itself.
        libraryR.remove(appPackage);

        // 3. android-shim.apk
        Path shim = buildShim(work, framework, androidAll, aapt);

        // 4. aapt package
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", framework.toString(), "-I", shim.toString(),
                "-S", res.toString()));
        // Library res dirs follow the aars list, which is sorted by path, not by version.
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        // App assets are looked for in a directory named assets next to res=.
        Path assets = res.resolveSibling("assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        for (Path libAssets : libraryAssets) { cmd.add("-A"); cmd.add(libAssets.toString()); } // merged as AGP does
        // --output-text-symbols puts R.txt into work, where writeLibraryR reads it afterwards.
        cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", work.toString(), "-F", apk.toString()));
        String extra = opt.getOrDefault("extraPackages", "");
        if (!extra.isBlank()) { cmd.add("--extra-packages"); cmd.add(extra); } // their R is the app's R
        Files.createDirectories(apk.getParent());
        // Kept with one argument per line joined by shell continuations, so the last aapt call can
        // be rerun by hand.
        Files.writeString(work.resolve("aapt-command.txt"), String.join(" \\\n  ", cmd) + "\n");
        run(cmd, work.resolve("aapt.log"));
        // Library R classes, as AGP makes them: each library's own symbols (its R.txt), with the app's final ids.
        // (aapt --extra-packages would write every symbol into every package: 160 MB of R.java here.)
        int missing = writeLibraryR(work.resolve("R.txt"), libraryR, gen);

        // 5. Robolectric's build-system properties
        Files.createDirectories(testConfig.getParent());
        Files.writeString(testConfig,
                "android_merged_manifest=" + manifest + "\n" +
                "android_resource_apk=" + apk + "\n" +
                "android_custom_package=" + appPackage + "\n");

        // Kept inside classes=, so wiping that directory fails the up-to-date check and reruns
        // everything.
        Files.createDirectories(classesStamp.getParent());
        Files.writeString(classesStamp, aars.size() + " aars, " + jars.size() + " jars\n");
        Files.createDirectories(stamp.getParent());
        // Written last, so its time postdates every input this run read.
        Files.writeString(stamp, inputs);
        System.out.printf("[android] %d AARs + %d jars unpacked, R for %s + %d libraries (%d symbols of theirs not linked), %s (%d ms)%n",
                aars.size(), jars.size(), appPackage, libraryR.size(), missing, apk.getFileName(), System.currentTimeMillis() - t0);
    }

    // --- res rewrites for aapt v1 (each one: what aapt2 accepts and aapt v1 rejects) ---
    static final Pattern VERSIONED_DIR = Pattern.compile(".*-v(\\d+)$");
    /**
     * A bare <id name="x"/> becomes <item name="x" type="id"/>.
     */
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * A dimen holding a percentage such as 50% or 10%p becomes a fraction item with the same
     * value.
     */
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
    /**
     * An attr that redeclares an android: attribute with a format, format first; the format is
     * dropped.
     */
    static final Pattern ANDROID_ATTR_FORMAT1 = Pattern.compile("(<attr\\s+)format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")");
    /**
     * The same, with name first.
     */
    static final Pattern ANDROID_ATTR_FORMAT2 = Pattern.compile("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"");
    /**
     * Leading whitespace is part of the match so removing a definition also removes its
     * indentation.
     */
    static final Pattern MACRO_DEF = Pattern.compile("\\s*<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    static final Pattern STYLEABLE = Pattern.compile("<declare-styleable.*?</declare-styleable>", Pattern.DOTALL);
    /**
     * Matches only format before name, and only names without a colon, so android: attrs and
     * name-first tags are never collected or rewritten here.
     */
    static final Pattern TOP_ATTR = Pattern.compile("<attr\\s+format=\"([^\"]*)\"\\s+name=\"([^\":]+)\"");
    static final Pattern AT_ID = Pattern.compile("\"@id/");

    /**
     * Macros and attr formats are collected from every library before any file is rewritten, so a
     * definition in one library applies to references in another.
     */
    static void normalize(List<Path> resDirs) throws IOException {
        Map<String, String> macros = new HashMap<>();
        List<Path> xmls = new ArrayList<>();
        for (Path r : resDirs) {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(r)) {
                for (Path d : ds) {
                    Matcher m = VERSIONED_DIR.matcher(d.getFileName().toString());
                    // (the shim makes -v30 and up linkable; this is the fallback if a library needs more than it has)
                    if (DROP_NEWER_DIRS && m.matches() && Integer.parseInt(m.group(1)) > FRAMEWORK_API) deleteTree(d);
                }
            }
            try (Stream<Path> s = Files.walk(r)) {
                s.filter(f -> f.toString().endsWith(".xml")).forEach(xmls::add);
            }
        }
        for (Path f : xmls) {
            // Macro definitions are read only from values* dirs.
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = MACRO_DEF.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        // an attr that two libraries declare with different formats (adyen-3ds2's dividerThickness vs material's):
        // aapt v1 refuses it, so a declare-styleable that repeats an attr in another format only refers to it
        Map<String, String> topFormats = new HashMap<>();
        for (Path f : xmls) {
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            // Styleable blocks are cut out first so only top-level attrs count here; with
            // putIfAbsent the first file in walk order wins.
            Matcher m = TOP_ATTR.matcher(STYLEABLE.matcher(Files.readString(f)).replaceAll(""));
            while (m.find()) topFormats.putIfAbsent(m.group(2), m.group(1));
        }
        for (Path f : xmls) { // no top-level one: the first declare-styleable's format stands
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher b = STYLEABLE.matcher(Files.readString(f));
            while (b.find()) for (Matcher m = TOP_ATTR.matcher(b.group()); m.find(); ) topFormats.putIfAbsent(m.group(2), m.group(1));
        }
        for (Path f : xmls) {
            String s = Files.readString(f), o = s;
            if (f.getParent().getFileName().toString().startsWith("values") && s.contains("<declare-styleable")) {
                // Inside each styleable, an attr whose format differs from the recorded one keeps
                // only its name: top "dimension" and styleable format="reference" name="x" give
                // <attr name="x" followed by the rest of the tag; a matching format stays as is.
                s = STYLEABLE.matcher(s).replaceAll(b -> Matcher.quoteReplacement(TOP_ATTR.matcher(b.group()).replaceAll(a -> {
                    String top = topFormats.get(a.group(2));
                    return Matcher.quoteReplacement(top != null && !top.equals(a.group(1)) ? "<attr name=\"" + a.group(2) + "\"" : a.group());
                })));
            }
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            if (values) {
                s = ID_TAG.matcher(s).replaceAll("<item name=\"$1\" type=\"id\"/>");
                s = FRACTION_DIMEN.matcher(s).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                s = ANDROID_ATTR_FORMAT1.matcher(s).replaceAll("$1$2");
                s = ANDROID_ATTR_FORMAT2.matcher(s).replaceAll("$1");
                s = MACRO_DEF.matcher(s).replaceAll("");
            } else {
                // Every @id/ outside values becomes @+id/, which declares the id where it is first
                // used.
                s = AT_ID.matcher(s).replaceAll("\"@+id/"); // aapt v1 can't refer forward to an id
            }
            if (!macros.isEmpty() && s.contains("@macro/")) {
                // A macro name with no definition is left as written.
                s = MACRO_REF.matcher(s).replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
            }
            // Only files whose text changed are rewritten.
            if (!s.equals(o)) Files.writeString(f, s);
        }
    }

    // Placeholder values: aapt only needs the names and ids; at run time Robolectric's SDK 35 framework has the real ones.
    static final Map<String, String> SHIM_TYPES = new LinkedHashMap<>();
    static {
        // Insertion order is kept, and only these eight types get shim entries.
        SHIM_TYPES.put("attr", "<attr name=\"%s\"/>");
        SHIM_TYPES.put("id", "<item type=\"id\" name=\"%s\"/>");
        SHIM_TYPES.put("string", "<string name=\"%s\"></string>");
        SHIM_TYPES.put("dimen", "<dimen name=\"%s\">0dp</dimen>");
        SHIM_TYPES.put("color", "<color name=\"%s\">#00000000</color>");
        SHIM_TYPES.put("drawable", "<drawable name=\"%s\">#00000000</drawable>");
        SHIM_TYPES.put("integer", "<integer name=\"%s\">0</integer>");
        SHIM_TYPES.put("bool", "<bool name=\"%s\">false</bool>");
    }

    static Path buildShim(Path work, Path framework, Path androidAll, String aapt) throws Exception {
        Path dir = work.resolve("android-shim"), apk = work.resolve("android-shim.apk");
        deleteTree(dir);
        Files.createDirectories(dir.resolve("res/values"));
        Set<String> have = new HashSet<>();          // "type/name" in framework-res.apk
        Map<String, Integer> typeIds = new HashMap<>(); // type -> its id in framework-res.apk
        Path dump = work.resolve("framework-res.txt");
        // aapt's text dump of framework-res.apk, parsed below.
        run(List.of(aapt, "dump", "resources", framework.toString()), dump);
        // Records each type/name present and its type byte, the two hex digits after the 0x01
        // package id.
        Matcher m = Pattern.compile("spec resource 0x01([0-9a-f]{2})[0-9a-f]{4} android:(\\w+)/(\\w+)").matcher(Files.readString(dump));
        while (m.find()) { have.add(m.group(2) + "/" + m.group(3)); typeIds.put(m.group(2), Integer.parseInt(m.group(1), 16)); }
        StringBuilder defs = new StringBuilder(), pub = new StringBuilder();
        Map<String, Integer> counts = new TreeMap<>();
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (Map.Entry<String, String> t : SHIM_TYPES.entrySet()) {
                String type = t.getKey();
                // Loaded from android-all alone (null parent) and not initialised; only the field
                // values are read.
                Class<?> c = Class.forName("android.R$" + type, false, cl);
                for (java.lang.reflect.Field f : c.getFields()) {
                    // Only int fields qualify, so int[] styleables are skipped, as are names
                    // framework-res already has.
                    if (f.getType() != int.class || have.contains(type + "/" + f.getName())) continue;
                    int id = f.getInt(null);
                    // A field is shimmed only if its type byte equals that type's byte in
                    // framework-res; a type absent there is skipped entirely.
                    if (typeIds.get(type) == null || ((id >>> 16) & 0xff) != typeIds.get(type)) continue; // staged ids
                    defs.append("  ").append(String.format(t.getValue(), f.getName())).append('\n');
                    // public.xml pins each name to its SDK 35 id, so code linked against the shim
                    // carries the ids Robolectric's framework uses.
                    pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, f.getName(), id));
                    counts.merge(type, 1, Integer::sum);
                }
            }
        }
        Files.writeString(dir.resolve("res/values/shim.xml"), "<resources>\n" + defs + "</resources>\n");
        Files.writeString(dir.resolve("res/values/public.xml"), "<resources>\n" + pub + "</resources>\n");
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        // -x makes aapt v1 assign package id 0x01 instead of 0x7f, matching the android package.
        run(List.of(aapt, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()), work.resolve("android-shim.log"));
        System.out.println("[android] android-shim.apk: public framework resources newer than API " + FRAMEWORK_API + ": " + counts);
        return apk;
    }

    /**
     * "int type name value" or "int[] styleable name { ... }"; group 4 is everything after the
     * name.
     */
    static final Pattern R_LINE = Pattern.compile("(int(?:\\[\\])?) (\\w+) (\\w+) (.*)");

    /**
     * Each library symbol gets its Java type and value from the app's R.txt, keyed by "type name";
     * symbols the app lacks are counted and left out.
     */
    static int writeLibraryR(Path appRTxt, Map<String, List<Path>> libraryR, Path gen) throws IOException {
        Map<String, String[]> app = new HashMap<>(); // "type name" -> {javaType, value}
        for (String l : Files.readAllLines(appRTxt)) {
            Matcher m = R_LINE.matcher(l);
            if (m.matches()) app.put(m.group(2) + " " + m.group(3), new String[]{m.group(1), m.group(4)});
        }
        int missing = 0;
        for (Map.Entry<String, List<Path>> lib : libraryR.entrySet()) {
            Map<String, Map<String, String[]>> byType = new TreeMap<>();
            for (Path rtxt : lib.getValue()) {
                // A library without an R.txt adds nothing to its package's R.
                if (!Files.exists(rtxt)) continue;
                for (String l : Files.readAllLines(rtxt)) {
                    Matcher m = R_LINE.matcher(l);
                    if (!m.matches()) continue;
                    String[] v = app.get(m.group(2) + " " + m.group(3));
                    if (v == null) { missing++; continue; }
                    // The same name from two R.txt files of one package ends up as a single field.
                    byType.computeIfAbsent(m.group(2), k -> new TreeMap<>()).put(m.group(3), v);
                }
            }
            StringBuilder j = new StringBuilder("/* Generated from the library's R.txt with the app's resource ids. */\n")
                    .append("package ").append(lib.getKey()).append(";\n\npublic final class R {\n");
            byType.forEach((type, fields) -> {
                j.append("    public static final class ").append(type).append(" {\n");
                fields.forEach((name, v) -> j.append("        public static final ").append(v[0]).append(' ').append(name)
                        .append(" = ").append(v[0].equals("int[]") ? "new int[] " + v[1] : v[1]).append(";\n"));
                j.append("    }\n");
            });
            j.append("}\n");
            Path out = gen.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, j);
        }
        return missing;
    }

    // --- small helpers ---
    static void run(List<String> cmd, Path log) throws Exception {
        Files.createDirectories(log.getParent());
        // stdout and stderr go to the same log, overwritten each call.
        Process pr = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        int rc = pr.waitFor();
        if (rc != 0) {
            System.out.println(Files.readString(log));
            // A nonzero exit prints the whole log and names the tool and its subcommand, such as
            // "aapt package".
            throw new IllegalStateException(cmd.get(0) + " " + cmd.get(1) + " failed (" + rc + "), see " + log);
        }
    }

    static String matchOne(String s, String re) {
        Matcher m = Pattern.compile(re).matcher(s);
        if (!m.find()) throw new IllegalStateException("no " + re);
        return m.group(1);
    }

    /**
     * Cuts at the last dot: lib.tar.aar gives lib.tar.
     */
    static String base(Path f) { String n = f.getFileName().toString(); return n.substring(0, n.lastIndexOf('.')); }

    static List<Path> list(Path dir, String ext) throws IOException {
        // A missing directory yields an empty list, so an absent libs or testLibs is accepted.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(f -> f.toString().endsWith(ext)).sorted().collect(Collectors.toList());
        }
    }

    static List<Path> innerJars(Path aarDir) throws IOException {
        List<Path> r = new ArrayList<>();
        if (Files.exists(aarDir.resolve("classes.jar"))) r.add(aarDir.resolve("classes.jar"));
        r.addAll(list(aarDir.resolve("libs"), ".jar"));
        return r;
    }

    /**
     * An unreadable file counts as 0; a walk that fails gives Long.MAX_VALUE, which no stamp time
     * can reach, so the run goes ahead.
     */
    static long newestMtime(Path root) {
        if (!Files.exists(root)) return 0;
        try (Stream<Path> s = Files.walk(root)) {
            return s.mapToLong(f -> { try { return Files.getLastModifiedTime(f).toMillis(); } catch (IOException e) { return 0; } })
                    .max().orElse(0);
        } catch (IOException e) { return Long.MAX_VALUE; }
    }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dest.resolve(e.getName()).normalize();
                // An entry that normalises outside dest, such as ../x, is skipped.
                if (!out.startsWith(dest)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * group+artifact+2.1.0.aar gives "2.1.0".
     */
    static String version(Path f) { String[] p = base(f).split("\\+"); return p.length > 2 ? p[2] : "0"; }

    /**
     * Parts split on '.' and '-', a missing part counting as "0"; numeric parts compare as
     * numbers, others as strings. "1.10" beats "1.9" (10 > 9), "1.0" equals "1", and "1.0-rc1"
     * sorts after "1.0" because "rc1" > "0" as strings.
     */
    static int compareVersions(String a, String b) {
        String[] x = a.split("[.-]"), y = b.split("[.-]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String u = i < x.length ? x[i] : "0", v = i < y.length ? y[i] : "0";
            int c = u.matches("\\d+") && v.matches("\\d+") ? Long.compare(Long.parseLong(u), Long.parseLong(v)) : u.compareTo(v);
            if (c != 0) return c;
        }
        return 0;
    }

    static void extractClasses(Path jar, Path dest, String from, Map<String, String> owner, Map<String, Integer> clashes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // Module descriptors, multi-release entries, the manifest and signature files are
                // never copied, so the merged tree holds no JAR metadata from any one artifact.
                if (e.isDirectory() || n.equals("module-info.class") || n.endsWith("/module-info.class")
                        || n.startsWith("META-INF/versions/") || n.equals("META-INF/MANIFEST.MF")
                        || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
                Path out = dest.resolve(n).normalize();
                if (!out.startsWith(dest)) continue;
                byte[] bytes = in.readAllBytes();
                String prev = owner.put(n, from);
                // A clash is counted only for a class already written with different bytes;
                // identical copies pass silently, and either way the later artifact's copy is
                // written.
                if (prev != null && n.endsWith(".class") && !Arrays.equals(bytes, Files.readAllBytes(out))) {
                    clashes.merge(prev + " -> " + from, 1, Integer::sum);
                }
                Files.createDirectories(out.getParent());
                Files.write(out, bytes);
            }
        }
    }

    static void deleteTree(Path root) throws IOException {
        if (!Files.exists(root)) return;
        try (Stream<Path> s = Files.walk(root)) {
            // Reverse path order deletes children before their parent directories.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
