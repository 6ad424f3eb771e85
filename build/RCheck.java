/*
 * Compares R.java files with the code that uses them. read strips comments from a file and maps
 * each int or int[] field, keyed as "type.name", to a normalized value. main builds that map for
 * the project's R.java and for the aapt output, and reports each aapt field that the project file
 * lacks or gives a different value. It then scans the source tree for R.type.name references that
 * aapt does not define. Every problem goes to stderr and ends the run with exit status 1;
 * otherwise one summary line goes to stdout.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build check: the R that aapt writes for res/ must agree with the project's own R.java, and every
 * R field the Java code uses must be defined in res/.
 * Usage: java build/RCheck.java PROJECT_R AAPT_R SOURCE_DIR
 */
public class RCheck {
    /**
     * Matches each nested class header; group 1 is the resource type, such as id or layout.
     */
    private static final Pattern CLASS = Pattern.compile("public static final class (\\w+)");
    /**
     * Group 2 is the field name and group 4 the value: either a braced array body or everything up
     * to the semicolon. The [] of groups 1 and 3 are matched but not used, so scalars and arrays
     * share one key form.
     */
    private static final Pattern FIELD = Pattern.compile(
            "public static final int(\\[\\])?\\s+(\\w+)(\\[\\])?\\s*=\\s*(\\{[^}]*\\}|[^;]+);");
    /**
     * The lookbehind skips a qualified R such as android.R.id.x, so only bare R.type.name uses are
     * counted.
     */
    private static final Pattern USE = Pattern.compile("(?<![\\w.])R\\.(\\w+)\\.(\\w+)");

    static Map<String, String> read(Path file) throws IOException {
        // Comments are removed first so that a commented-out class or field is not matched. The
        // block pattern is lazy and (?s) lets it span lines.
        String text = Files.readString(file).replaceAll("/\\*(?s:.*?)\\*/", "").replaceAll("//[^\n]*", "");
        Map<String, String> fields = new TreeMap<>();
        List<int[]> classes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        Matcher c = CLASS.matcher(text);
        while (c.find()) {
            classes.add(new int[] {c.start()});
            names.add(c.group(1));
        }
        Matcher f = FIELD.matcher(text);
        while (f.find()) {
            String type = null;
            // A field belongs to the last class header that starts before it. A field that comes
            // before every header keeps type null.
            for (int i = 0; i < classes.size(); i++) {
                if (classes.get(i)[0] < f.start()) {
                    type = names.get(i);
                }
            }
            // A second field with the same key overwrites the first in the TreeMap.
            fields.put(type + "." + f.group(2), normalize(f.group(4)));
        }
        return fields;
    }

    static String normalize(String value) {
        // Whitespace and braces are dropped before parsing, so "{ 0x10, 17 }" becomes "0x10,17"
        // and parses to 16 and 17.
        String v = value.replaceAll("[\\s{}]", "");
        if (v.isEmpty()) {
            return "{}";
        }
        String[] parts = v.split(",");
        long[] numbers = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Hex is recognised only by a lowercase "0x" prefix; every other part is read as
            // decimal.
            numbers[i] = parts[i].startsWith("0x") ? Long.parseLong(parts[i].substring(2), 16) : Long.parseLong(parts[i]);
        }
        // Only a braced value gives the list form: {0x10, 17} becomes "[16, 17]" and a scalar 0x10
        // becomes "16". This makes hex and decimal spellings of the same value compare equal.
        return value.contains("{") ? Arrays.toString(numbers) : Long.toString(numbers[0]);
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> project = read(Path.of(args[0]));
        Map<String, String> aapt = read(Path.of(args[1]));
        List<String> errors = new ArrayList<>();
        // Only fields that aapt produces are checked; extra fields in the project's R.java are not
        // reported.
        for (Map.Entry<String, String> e : aapt.entrySet()) {
            String mine = project.get(e.getKey());
            if (mine == null) {
                errors.add("R." + e.getKey() + " is defined in res/ but missing from R.java (aapt gives " + e.getValue() + ")");
            } else if (!mine.equals(e.getValue())) {
                errors.add("R." + e.getKey() + " is " + mine + " in R.java but " + e.getValue() + " in res/ (pin it in public.xml)");
            }
        }
        TreeSet<String> used = new TreeSet<>();
        try (Stream<Path> files = Files.walk(Path.of(args[2]))) {
            // Casting the iterator method reference to Iterable lets the for-each loop walk the
            // stream, which the try-with-resources closes.
            for (Path p : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                // Files named R.java are skipped so that their own declarations are not counted as
                // uses.
                if (p.getFileName().toString().equals("R.java")) {
                    continue;
                }
                Matcher m = USE.matcher(Files.readString(p));
                while (m.find()) {
                    used.add(m.group(1) + "." + m.group(2));
                }
            }
        }
        for (String name : used) {
            // Uses are checked against the aapt map, not against the project's R.java.
            if (!aapt.containsKey(name)) {
                errors.add("R." + name + " is used by the code but not defined in res/");
            }
        }
        errors.forEach(System.err::println);
        if (!errors.isEmpty()) {
            System.err.println("RCheck: " + errors.size() + " problem(s)");
            System.exit(1);
        }
        System.out.println("RCheck: R.java and res/ agree (" + aapt.size() + " resources, " + used.size() + " used)");
    }
}
