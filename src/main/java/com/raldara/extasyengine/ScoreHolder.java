/*
 * Holds the metadata of one parsed score and the per-part playback settings, built from a JSON
 * string. The static parse reads the top-level scalar fields first and creates the holder with
 * four empty lists. It then fills parts, marks, chords and initial tracks from their arrays, in
 * that order. Part, Mark and Chord are small value holders nested here. Part also carries volatile
 * mixer state (show, mute, volume, solo, transpose bounds) that other threads may change after
 * parsing, as does currentPage on the holder.
 */
package com.raldara.extasyengine;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most fields are final and set once. The four lists stay mutable, because parse fills them after
 * construction.
 */
public class ScoreHolder implements Cloneable {
    public final String title;
    public final String subtitle;
    public final String composer;
    public final String name;
    public final String poet;
    public final int hasLyrics;
    public final double duration;
    public final int stavesCount;
    public final int trackCount;
    public final int measuresCount;
    public final int totalPages;
    public final int noteSize;
    public final int maxNoteSize;
    public final int minNoteSize;
    public final boolean haveAnacrusis;
    public final ArrayList<Part> parts;
    public final ArrayList<Mark> marks;
    public final ArrayList<Chord> chords;
    public final ArrayList<Integer> initialTrack;
    public final int key;

    public final String score;

    /**
     * The only mutable field on the holder. It is volatile so that a write on one thread is seen
     * by readers on another. It is not a constructor argument, so it starts at 0 for every holder,
     * copies included.
     */
    public volatile int currentPage = 0;

    public ScoreHolder(String title, String subtitle, String composer, String name,
                       String poet, int hasLyrics, double duration,
                       int stavesCount, int trackCount,
                       int measuresCount, int totalPages,
                       ArrayList<Part> parts,
                       ArrayList<Mark> marks,
                       ArrayList<Chord> chords, ArrayList<Integer> initialTrack,
                       int key, String score, int noteSize, int maxNoteSize, int minNoteSize,
                       boolean haveAnacrusis) {
        this.title = title;
        this.subtitle = subtitle;
        this.composer = composer;
        this.name = name;
        this.poet = poet;
        this.hasLyrics = hasLyrics;
        this.duration = duration;
        this.stavesCount = stavesCount;
        this.trackCount = trackCount;
        this.measuresCount = measuresCount;
        this.totalPages = totalPages;
        this.parts = parts;
        this.marks = marks;
        this.chords = chords;
        this.initialTrack = initialTrack;
        this.key = key;
        this.score = score;

        this.noteSize = noteSize;
        this.maxNoteSize = maxNoteSize;
        this.minNoteSize = minNoteSize;
        this.haveAnacrusis = haveAnacrusis;
    }

    /**
     * Builds a new holder from the same field values. The lists are passed by reference, so the
     * copy and this holder share parts, marks, chords, initialTrack and the Part objects inside
     * them. currentPage is not carried over and restarts at 0.
     */
    public ScoreHolder copy() {
        return new ScoreHolder(title, subtitle, composer, name, poet, hasLyrics, duration, stavesCount, trackCount,
                measuresCount, totalPages, parts, marks, chords, initialTrack, key, score, noteSize, maxNoteSize, minNoteSize, haveAnacrusis);
    }

    /**
     * Chooses a credit line: the composer when non-empty, otherwise the poet when non-empty,
     * otherwise an empty string. TextUtils.isEmpty treats null and "" alike, so a null composer
     * falls through to the poet.
     */
    public String getDisplay() {
        if (!TextUtils.isEmpty(composer)) {
            return composer;
        } else if (!TextUtils.isEmpty(poet)) {
            return poet;
        }

        return "";
    }

    @Override
    public String toString() {
        return "ScoreHolder{" +
                "title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", composer='" + composer + '\'' +
                ", name='" + name + '\'' +
                ", poet='" + poet + '\'' +
                ", hasLyrics=" + hasLyrics +
                ", duration=" + duration +
                ", stavesCount=" + stavesCount +
                ", trackCount=" + trackCount +
                ", measuresCount=" + measuresCount +
                ", totalPages=" + totalPages +
                ", parts=" + parts +
                ", marks=" + marks +
                ", chords=" + chords +
                ", initialTrack=" + initialTrack +
                ", currentPage=" + currentPage +
                ", noteSize=" + noteSize +
                ", maxNoteSize=" + maxNoteSize +
                ", minNoteSize=" + minNoteSize +
                ", haveAnacrusis=" + haveAnacrusis +
                '}';
    }

    /**
     * Returns null when the string is not valid JSON, or when a required top-level key from title
     * through haveAnacrusis is missing or of the wrong type, because the holder is created only
     * after those reads. An error after that point, in parts, marks, chords or initialTrack, is
     * also caught and logged. In that case the already-created holder is returned with its lists
     * filled only up to the failing entry.
     */
    public static ScoreHolder parse(String json) {
        Log.i("Extasy ScoreHolder-> ", "json=" + json);

        ScoreHolder holder = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String title = jsonObject.getString("title");
            String subtitle = jsonObject.getString("subtitle");
            String composer = jsonObject.getString("composer");
            String name = jsonObject.getString("name");
            String poet = jsonObject.getString("poet");
            int hasLyrics = jsonObject.getInt("hasLyrics");
            double duration = jsonObject.getDouble("duration");
            int stavesCount = jsonObject.getInt("nstaves");
            int trackCount = jsonObject.getInt("ntracks");
            int measuresCount = jsonObject.getInt("nmeasures");
            int totalPages = jsonObject.getInt("npages");

            int noteSize = jsonObject.getInt("noteSize");
            int maxNoteSize = jsonObject.getInt("maxNoteSize");
            int minNoteSize = jsonObject.getInt("minNoteSize");

            boolean haveAnacrusis = jsonObject.getBoolean("haveAnacrusis");

            // key is optional and stays 0 when the JSON has no such field.
            int key = 0;
            if (jsonObject.has("key")) {
                key = jsonObject.getInt("key");
            }

            // score is optional and stays null when absent.
            String score = null;
            if (jsonObject.has("score")) {
                score = jsonObject.getString("score");
            }

            // The four lists start empty so that the loops below can append to them through the
            // holder.
            holder = new ScoreHolder(title, subtitle, composer, name, poet, hasLyrics, duration, stavesCount,
                    trackCount, measuresCount, totalPages, new ArrayList<>(),
                    new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), key, score,
                    noteSize, maxNoteSize, minNoteSize, haveAnacrusis);

            // parts is required: getJSONArray throws when it is missing, which ends parsing with a
            // holder that has no parts.
            JSONArray jsonArrayParts = jsonObject.getJSONArray("parts");

            for (int i = 0; i < jsonArrayParts.length(); i++) {
                JSONObject jsonObjectPart = jsonArrayParts.getJSONObject(i);
                // show and mute arrive as integers, and any non-zero value counts as true.
                boolean isShowing = jsonObjectPart.getInt("show") != 0;
                boolean isMuted = jsonObjectPart.getInt("mute") != 0;
                double volume = jsonObjectPart.getDouble("volume");
                int hasLyricsChannel = jsonObjectPart.getInt("hasLyrics");
                int stringsCount = jsonObjectPart.getInt("stringsCount");
                int instrumentID = jsonObjectPart.getInt("instrumentId");
                int isPercussion = jsonObjectPart.getInt("isPercussion");
                // Transposition limits are clamped to one octave each way: a minTranspose of -15
                // becomes -12 and a maxTranspose of 20 becomes 12. Only the outer side is clamped,
                // so a minTranspose of 5 stays 5.
                int minTranspose = Math.max(jsonObjectPart.getInt("minTranspose"), -12);
                int maxTranspose = Math.min(jsonObjectPart.getInt("maxTranspose"), 12);
                String partName = jsonObjectPart.getString("partName");

                ArrayList<Integer> staves = new ArrayList<>();
                JSONArray jsonArrayStaves = jsonObjectPart.getJSONArray("staves");

                for (int j = 0; j < jsonArrayStaves.length(); j++) {
                    staves.add(jsonArrayStaves.getInt(j));
                }

                // capo and tuningString are optional per part and default to 0 and an empty
                // string.
                int capo = 0;
                if (jsonObjectPart.has("capo")) {
                    capo = jsonObjectPart.getInt("capo");
                }

                String tuningString = "";
                if (jsonObjectPart.has("tuningString")) {
                    tuningString = jsonObjectPart.getString("tuningString");
                }

                Part part = new Part(partName, instrumentID, isPercussion, isShowing, isMuted, volume, hasLyricsChannel, stringsCount,
                        minTranspose, maxTranspose, capo, tuningString, staves);

                // getJSONArray throws rather than returning null when the key is missing, so
                // activeMeasures is required for every part.
                JSONArray activeMeasuresArray = jsonObjectPart.getJSONArray("activeMeasures");

                if (activeMeasuresArray != null) {
                    // The constructor never sets measures, so here it is always allocated with one
                    // slot per activeMeasures entry before being filled.
                    if (part.measures == null) {
                        part.measures = new int[activeMeasuresArray.length()];
                    }

                    for (int j = 0; j < activeMeasuresArray.length(); j++) {
                        part.measures[j] = activeMeasuresArray.getInt(j);
                    }
                }

                holder.parts.add(part);
            }

            // marks, chords and initialTrack are optional, and a missing key leaves the matching
            // list empty.
            JSONArray marks = jsonObject.has("marks") ? jsonObject.getJSONArray("marks") : null;
            if (marks != null) {
                for (int i = 0; i < marks.length(); i++) {
                    JSONObject mark = marks.getJSONObject(i);
                    String markName = mark.getString("name");
                    double markTime = mark.getDouble("time");
                    int markStartIndex = mark.getInt("startIndex");
                    int markEndIndex = mark.getInt("endIndex");

                    holder.marks.add(new Mark(markName, markTime, markStartIndex, markEndIndex));
                }
            }

            JSONArray chords = jsonObject.has("chords") ? jsonObject.getJSONArray("chords") : null;
            if (chords != null) {
                for (int i = 0; i < chords.length(); i++) {
                    JSONObject chord = chords.getJSONObject(i);
                    String chordName = chord.getString("name");
                    // Chord time is read as an int, while Mark time keeps a double. org.json
                    // truncates a fractional number here, so 1.9 becomes 1.
                    int chordTime = chord.getInt("time");

                    holder.chords.add(new Chord(chordName, chordTime));
                }
            }

            JSONArray initialTracks = jsonObject.has("initialTrack") ? jsonObject.getJSONArray("initialTrack") : null;
            if (initialTracks != null) {
                for (int i = 0; i < initialTracks.length(); i++) {
                    holder.initialTrack.add(initialTracks.getInt(i));
                }
            }

            // Logs the whole parsed holder through its toString, including every part, mark and
            // chord.
            Log.i("SCORE DATA", holder.toString());

        } catch (Exception e) {
            Log.e("Extasy ScoreHolder-> ", e.toString());
        }
        return holder;
    }

    /**
     * Settings for one part of the score. Identity fields are final. isShowing, isMuted, volume,
     * isSolo, minT and maxT are volatile so that changes made after parsing are visible across
     * threads. staves and measures are plain mutable references filled during parsing.
     */
    public static class Part {
        public final String partName;
        public final int hasLyrics;
        public final int instrumentID;
        public final int isPercussion;
        public final int stringsCount;

        public volatile boolean isShowing;
        public volatile boolean isMuted;
        public volatile double volume;
        public volatile int isSolo;
        public volatile int minT;
        public volatile int maxT;
        public final int capo;
        public final String tuningString;

        public ArrayList<Integer> staves;
        public int[] measures;

        /**
         * For a percussion part this returns 9, whatever instrumentID holds. Otherwise it narrows
         * instrumentID to a short, so values outside the short range wrap around.
         */
        public short getInstrument() {
            return isPercussionChannel() ? 9 : (short) instrumentID;
        }

        /**
         * isSolo always starts at 0 because the JSON carries no solo value. minT and maxT receive
         * the transpose limits as given, which parse has already clamped.
         */
        public Part(String partName, int instrumentID, int isPercussion, boolean isShowing, boolean isMuted,
                    double volume, int hasLyrics, int stringsCount, int minTranspose, int maxTranspose, int capo, String tuningString, ArrayList<Integer> staves) {
            this.partName = partName;
            this.hasLyrics = hasLyrics;
            this.stringsCount = stringsCount;
            this.instrumentID = instrumentID;
            this.isPercussion = isPercussion;
            this.isShowing = isShowing;
            this.isMuted = isMuted;
            this.volume = volume;
            this.isSolo = 0;
            this.minT = minTranspose;
            this.maxT = maxTranspose;
            this.capo = capo;
            this.tuningString = tuningString;
            this.staves = staves;
        }

        /**
         * Falls back to the literal "Guitar" when partName is null or empty.
         */
        public String getDisplay() {
            if (!TextUtils.isEmpty(partName)) {
                return partName;
            }

            return "Guitar";
        }

        @Override
        public String toString() {
            return "Part{" +
                    "partName='" + partName + '\'' +
                    ", partName='" + partName + '\'' +
                    ", hasLyrics='" + hasLyrics + '\'' +
                    ", instrumentID='" + instrumentID + '\'' +
                    ", isPercussion='" + isPercussion + '\'' +
                    ", stringsCount='" + stringsCount + '\'' +
                    ", isShowing=" + isShowing +
                    ", isMuted=" + isMuted +
                    ", volume=" + volume +
                    ", capo=" + capo +
                    ", tuningString=" + tuningString +
                    '}';
        }

        /**
         * Only an isPercussion value of exactly 1 counts; 0, 2 or any other value means a
         * non-percussion part.
         */
        public boolean isPercussionChannel() {
            return isPercussion == 1;
        }
    }

    /**
     * A named position from the marks array: a time as a double plus a start and an end index, all
     * stored exactly as read.
     */
    public static class Mark {
        public final String name;
        public final double time;
        public final int startIndex;
        public final int endIndex;

        public Mark(String name, double time, int startIndex, int endIndex) {
            this.name = name;
            this.time = time;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        @Override
        public String toString() {
            return "{" +
                    "name='" + name + '\'' +
                    ", time=" + time +
                    ", startIndex=" + startIndex +
                    ", endIndex=" + endIndex +
                    '}';
        }
    }

    /**
     * A chord name at an integer time, taken from the chords array.
     */
    public static class Chord {
        public final String name;
        public final int time;

        public Chord(String name, int time) {
            this.name = name;
            this.time = time;
        }

        @Override
        public String toString() {
            return "{" +
                    "name='" + name + '\'' +
                    ", time=" + time +
                    '}';
        }
    }
}
