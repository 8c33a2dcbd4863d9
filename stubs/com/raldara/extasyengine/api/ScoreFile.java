// Part of the stand-in for the native XTZ score engine (see NativeAPI.java): reads a score file and
// writes the engine's score JSON for it. A score is a plain .mscx XML file or a .mscz zip holding
// one; the XML shape read is museScore > Score with metaTag, Part and Staff children:
//   <museScore version="4.20"><Score>
//     <metaTag name="workTitle">Title</metaTag>      (also subtitle, composer, lyricist, arranger)
//     <Part><Staff id="1"/><trackName>Piano</trackName></Part>
//     <Staff id="1"><Measure><voice><Chord><Lyrics><text>la</text></Lyrics></Chord></voice></Measure></Staff>
//   </Score></museScore>
// Layout is computed, not drawn: 2 seconds a measure, 16 measures a page.
package com.raldara.extasyengine.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a score from a path or a byte array, unwraps the first .mscx entry when the bytes are a
 * zip, then parses the XML into a ScoreFile whose toJson writes the engine's score JSON. Only the
 * first Staff in document order sets the measure count, anacrusis, key and rehearsal marks. Each
 * Part gathers lyrics and the indexes of measures holding a Chord from its own staves. Times are
 * fixed rather than read, so 17 measures give 34 seconds over 2 pages. Unreadable XML, a wrong
 * root or no Score raises NotAScoreException, while missing optional elements fall back to empty
 * text or zero.
 */
final class ScoreFile {
    static final double SECONDS_PER_MEASURE = 2.0;
    static final double SECONDS_PER_BEAT = 0.5;
    static final int BEATS_PER_MEASURE = 4;
    static final int MEASURES_PER_PAGE = 16;
    static final int DEFAULT_NOTE_SIZE = 10;
    static final int MIN_NOTE_SIZE = 5;
    static final int MAX_NOTE_SIZE = 20;

    /** Largest score XML read out of a zip, so a broken archive cannot fill the heap. */
    private static final int MAX_XML_BYTES = 64 * 1024 * 1024;

    /** Thrown for input that is not a readable score; the message says why. */
    static final class NotAScoreException extends IOException {
        NotAScoreException(String message) {
            super(message);
        }

        NotAScoreException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /** One Part of the score, with the mix settings the engine keeps for it. */
    static final class Part {
        final String name;
        final List<Integer> staves;
        final int instrumentId;
        final boolean percussion;
        final int stringsCount;
        final boolean hasLyrics;
        final List<Integer> activeMeasures;

        boolean visible = true;
        boolean muted = false;
        float volume = 1.0f;
        float balance = 0.0f;
        int pitch = 0;

        Part(String name, List<Integer> staves, int instrumentId, boolean percussion, int stringsCount,
             boolean hasLyrics, List<Integer> activeMeasures) {
            this.name = name;
            this.staves = staves;
            this.instrumentId = instrumentId;
            this.percussion = percussion;
            this.stringsCount = stringsCount;
            this.hasLyrics = hasLyrics;
            this.activeMeasures = activeMeasures;
        }
    }

    /** A RehearsalMark of the first staff: it covers its measure up to the next mark. */
    static final class Mark {
        final String name;
        final int startIndex;
        int endIndex;

        Mark(String name, int startIndex) {
            this.name = name;
            this.startIndex = startIndex;
        }
    }

    final String fileName;
    final String title;
    final String subtitle;
    final String composer;
    final String poet;
    final String arranger;
    final List<Part> parts;
    final int stavesCount;
    final int measuresCount;
    final boolean hasLyrics;
    final boolean haveAnacrusis;
    final int key;
    final List<Mark> marks;

    private ScoreFile(String fileName, Map<String, String> metaTags, List<Part> parts, int stavesCount,
                      int measuresCount, boolean hasLyrics, boolean haveAnacrusis, int key, List<Mark> marks) {
        this.fileName = fileName;
        this.title = metaTags.getOrDefault("workTitle", "");
        this.subtitle = metaTags.getOrDefault("subtitle", "");
        this.composer = metaTags.getOrDefault("composer", "");
        this.poet = metaTags.getOrDefault("lyricist", "");
        this.arranger = metaTags.getOrDefault("arranger", "");
        this.parts = parts;
        this.stavesCount = stavesCount;
        this.measuresCount = measuresCount;
        this.hasLyrics = hasLyrics;
        this.haveAnacrusis = haveAnacrusis;
        this.key = key;
        this.marks = marks;
    }

    /** File name without its extension. */
    String name() {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** The title, or the file's name when the score has no workTitle. */
    String displayTitle() {
        if (!title.isEmpty()) {
            return title;
        }
        return name().isEmpty() ? "Untitled" : name();
    }

    int pagesCount() {
        return Math.max(1, (measuresCount + MEASURES_PER_PAGE - 1) / MEASURES_PER_PAGE);
    }

    double duration() {
        return measuresCount * SECONDS_PER_MEASURE;
    }

    static ScoreFile read(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new NotAScoreException("no score path given");
        }
        File file = new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
        if (!file.isFile()) {
            throw new NotAScoreException("no score file at " + path);
        }
        return read(Files.readAllBytes(file.toPath()), file.getName());
    }

    /**
     * fileName names the score when the bytes are plain XML; a zip names it by its .mscx entry
     * unless fileName is given.
     */
    static ScoreFile read(byte[] bytes, String fileName) throws IOException {
        if (bytes == null || bytes.length == 0) {
            throw new NotAScoreException("empty score data");
        }
        byte[] xml = bytes;
        String name = fileName;
        if (isZip(bytes)) {
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes));
            xml = null;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (!entry.isDirectory() && entry.getName().toLowerCase(Locale.ROOT).endsWith(".mscx")) {
                    xml = readLimited(zip);
                    if (name == null || name.isEmpty()) {
                        name = new File(entry.getName()).getName();
                    }
                    break;
                }
            }
            if (xml == null) {
                throw new NotAScoreException("the archive holds no .mscx score");
            }
        }
        return parse(xml, name == null ? "" : name);
    }

    private static boolean isZip(byte[] bytes) {
        return bytes.length >= 4 && bytes[0] == 'P' && bytes[1] == 'K' && bytes[2] == 3 && bytes[3] == 4;
    }

    private static byte[] readLimited(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
            if (out.size() > MAX_XML_BYTES) {
                throw new NotAScoreException("the score in the archive is too large");
            }
        }
        return out.toByteArray();
    }

    static ScoreFile parse(byte[] xml, String fileName) throws IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.setExpandEntityReferences(false);
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception e) {
                // Parsers without this feature read no external entities anyway.
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new ErrorHandler() {
                @Override
                public void warning(SAXParseException e) {
                }

                @Override
                public void error(SAXParseException e) throws SAXException {
                    throw e;
                }

                @Override
                public void fatalError(SAXParseException e) throws SAXException {
                    throw e;
                }
            });
            document = builder.parse(new ByteArrayInputStream(xml));
        } catch (Exception e) {
            throw new NotAScoreException("not a score file: " + e.getMessage(), e);
        }

        Element root = document.getDocumentElement();
        if (root == null || !"museScore".equals(root.getNodeName())) {
            throw new NotAScoreException("not a score file: the root element is not museScore");
        }
        Element score = firstChild(root, "Score");
        if (score == null) {
            throw new NotAScoreException("not a score file: museScore holds no Score");
        }

        Map<String, String> metaTags = new HashMap<>();
        for (Element metaTag : children(score, "metaTag")) {
            metaTags.put(metaTag.getAttribute("name"), metaTag.getTextContent().trim());
        }

        // Content staves by id, in document order; the first one gives the measures.
        Map<Integer, Element> staffById = new LinkedHashMap<>();
        List<Element> staffElements = children(score, "Staff");
        for (int i = 0; i < staffElements.size(); i++) {
            Element staff = staffElements.get(i);
            staffById.put(parseInt(staff.getAttribute("id"), i + 1), staff);
        }
        List<Element> measures = staffElements.isEmpty()
                ? new ArrayList<>() : children(staffElements.get(0), "Measure");

        List<Part> parts = new ArrayList<>();
        for (Element part : children(score, "Part")) {
            List<Integer> staves = new ArrayList<>();
            for (Element staff : children(part, "Staff")) {
                staves.add(parseInt(staff.getAttribute("id"), staves.size() + 1));
            }
            Element trackName = firstChild(part, "trackName");
            Element program = firstDescendant(part, "program");
            Element useDrumset = firstDescendant(part, "useDrumset");
            Element stringData = firstDescendant(part, "StringData");

            boolean partHasLyrics = false;
            List<Integer> activeMeasures = new ArrayList<>();
            List<List<Element>> partMeasures = new ArrayList<>();
            for (Integer staffId : staves) {
                Element staff = staffById.get(staffId);
                if (staff != null) {
                    partHasLyrics |= firstDescendant(staff, "Lyrics") != null;
                    partMeasures.add(children(staff, "Measure"));
                }
            }
            for (int m = 0; m < measures.size(); m++) {
                for (List<Element> staffMeasures : partMeasures) {
                    if (m < staffMeasures.size() && firstDescendant(staffMeasures.get(m), "Chord") != null) {
                        activeMeasures.add(m);
                        break;
                    }
                }
            }

            parts.add(new Part(
                    trackName == null ? "" : trackName.getTextContent().trim(),
                    staves,
                    program == null ? 0 : parseInt(program.getAttribute("value"), 0),
                    useDrumset != null && "1".equals(useDrumset.getTextContent().trim()),
                    stringData == null ? 0 : children(stringData, "string").size(),
                    partHasLyrics,
                    activeMeasures));
        }

        boolean hasLyrics = false;
        for (Element staff : staffElements) {
            hasLyrics |= firstDescendant(staff, "Lyrics") != null;
        }
        boolean haveAnacrusis = !measures.isEmpty() && !measures.get(0).getAttribute("len").isEmpty();

        int key = 0;
        Element keySig = staffElements.isEmpty() ? null : firstDescendant(staffElements.get(0), "KeySig");
        if (keySig != null) {
            for (String tag : new String[]{"concertKey", "accidental", "key"}) {
                Element value = firstChild(keySig, tag);
                if (value != null) {
                    key = parseInt(value.getTextContent().trim(), 0);
                    break;
                }
            }
        }

        List<Mark> marks = new ArrayList<>();
        for (int m = 0; m < measures.size(); m++) {
            Element rehearsalMark = firstDescendant(measures.get(m), "RehearsalMark");
            if (rehearsalMark != null) {
                Element text = firstChild(rehearsalMark, "text");
                marks.add(new Mark((text == null ? rehearsalMark : text).getTextContent().trim(), m));
            }
        }
        for (int i = 0; i < marks.size(); i++) {
            marks.get(i).endIndex = i + 1 < marks.size() ? marks.get(i + 1).startIndex - 1 : measures.size() - 1;
        }

        return new ScoreFile(fileName, metaTags, parts, staffElements.size(), measures.size(),
                hasLyrics, haveAnacrusis, key, marks);
    }

    /**
     * The engine's score JSON: every key ScoreHolder.parse reads, plus partsCount, fileName and
     * arranger. Part mix settings are the engine's current ones.
     */
    String toJson(int noteSize) {
        try {
            JSONObject json = new JSONObject();
            json.put("title", title);
            json.put("subtitle", subtitle);
            json.put("composer", composer);
            json.put("arranger", arranger);
            json.put("poet", poet);
            json.put("name", name());
            json.put("fileName", fileName);
            json.put("hasLyrics", hasLyrics ? 1 : 0);
            json.put("duration", duration());
            json.put("nstaves", stavesCount);
            json.put("ntracks", parts.size());
            json.put("nmeasures", measuresCount);
            json.put("npages", pagesCount());
            json.put("noteSize", noteSize);
            json.put("maxNoteSize", MAX_NOTE_SIZE);
            json.put("minNoteSize", MIN_NOTE_SIZE);
            json.put("haveAnacrusis", haveAnacrusis);
            json.put("key", key);
            json.put("partsCount", parts.size());

            JSONArray partsJson = new JSONArray();
            for (Part part : parts) {
                JSONObject partJson = new JSONObject();
                partJson.put("partName", part.name);
                partJson.put("show", part.visible ? 1 : 0);
                partJson.put("mute", part.muted ? 1 : 0);
                partJson.put("volume", (double) part.volume);
                partJson.put("hasLyrics", part.hasLyrics ? 1 : 0);
                partJson.put("stringsCount", part.stringsCount);
                partJson.put("instrumentId", part.instrumentId);
                partJson.put("isPercussion", part.percussion ? 1 : 0);
                partJson.put("minTranspose", -12);
                partJson.put("maxTranspose", 12);
                partJson.put("staves", new JSONArray(part.staves));
                partJson.put("activeMeasures", new JSONArray(part.activeMeasures));
                partsJson.put(partJson);
            }
            json.put("parts", partsJson);

            JSONArray marksJson = new JSONArray();
            for (Mark mark : marks) {
                JSONObject markJson = new JSONObject();
                markJson.put("name", mark.name);
                markJson.put("time", mark.startIndex * SECONDS_PER_MEASURE);
                markJson.put("startIndex", mark.startIndex);
                markJson.put("endIndex", mark.endIndex);
                marksJson.put(markJson);
            }
            json.put("marks", marksJson);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException("cannot write the score JSON", e);
        }
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> result = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && tag.equals(node.getNodeName())) {
                result.add((Element) node);
            }
        }
        return result;
    }

    private static Element firstChild(Element parent, String tag) {
        List<Element> found = children(parent, tag);
        return found.isEmpty() ? null : found.get(0);
    }

    private static Element firstDescendant(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
    }
}
