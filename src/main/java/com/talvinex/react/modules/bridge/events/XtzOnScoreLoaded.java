/*
 * Turns a loaded score's metadata into one map for the React view. The constructor keeps the
 * ScoreHolder and a status code. At dispatch, getScoreHolder copies the holder's scalar fields and
 * its parts, marks, chords and initialTrack lists into bridge structures, with partToMap handling
 * each part. The holder is read only when the status equals SUCCESS_META; any other status sends
 * an empty meta map without touching the holder. The payload always has two keys, status and meta.
 */
package com.talvinex.react.modules.bridge.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.raldara.extasyengine.ScoreHolder;

import java.util.HashMap;

public class XtzOnScoreLoaded extends Event<XtzOnScoreLoaded> {

    public static final String EVENT_NAME = "EventOnScoreLoaded";
    public static final String EVENT_NAME_META_READ = "EventOnMetaRead";
    /**
     * Most keys written in getScoreHolder are literals whose text matches these constants, so
     * renaming a constant alone does not change the payload.
     */
    public static final String TAG_META = "meta";
    public static final String STATUS = "status";
    public static final String POET = "poet";
    public static final String NAME = "name";
    public static final String SCORE = "score";
    public static final String MARKS = "marks";
    public static final String CHORDS = "chords";
    public static final String KEY = "key";
    public static final String PARTS = "parts";
    public static final String TITLE = "title";
    public static final String SUBTITLE = "subtitle";
    public static final String COMPOSER = "composer";
    public static final String TOTAL_PAGES = "totalPages";
    public static final String MAX_NOTE_SIZE = "maxNoteSize";
    public static final String MIN_NOTE_SIZE = "minNoteSize";
    public static final String HAVE_ANACRUSIS = "haveAnacrusis";
    public static final String DURATION = "duration";
    public static final String NOTE_SIZE = "noteSize";
    private ScoreHolder scoreHolder;
    private int mStatus;

    /**
     * Status value that makes getScoreHolder fill the meta map; any other value leaves it empty.
     */
    public static final int SUCCESS_META = 0;

    /**
     * Sets no view tag here, unlike the other constructor, so getViewTag at dispatch returns
     * whatever the base class holds.
     */
    public XtzOnScoreLoaded(ScoreHolder scoreHolder, int status) {
        super();
        this.scoreHolder = scoreHolder;
        this.mStatus = status;
    }

    public XtzOnScoreLoaded(int viewId, ScoreHolder scoreHolder, int status) {
        super(viewId);
        this.scoreHolder = scoreHolder;
        this.mStatus = status;
    }

    /**
     * Builds one part's map. isShowing and isMuted are booleans turned into 1 or 0, so every flag
     * in the map is an int, like isPercussion, hasLyrics and isSolo, which are copied as they are.
     */
    private WritableMap partToMap(ScoreHolder.Part part) {
        WritableMap map = Arguments.createMap();
        map.putString("partName", part.partName);
        map.putInt("instrumentID", part.instrumentID);
        map.putInt("isPercussion", part.isPercussion);
        map.putInt("hasLyrics", part.hasLyrics);
        map.putInt("stringsCount", part.stringsCount);
        map.putInt("isShowing", part.isShowing ? 1 : 0);
        map.putInt("isMuted", part.isMuted ? 1 : 0);
        map.putDouble("volume", part.volume);
        map.putInt("isSolo", part.isSolo);
        map.putInt("minT", part.minT);
        map.putInt("maxT", part.maxT);
        map.putArray("measures", Arguments.fromArray(part.measures));
        map.putInt("capo", part.capo);
        map.putString("tuningString", part.tuningString);
        return map;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public WritableMap getScoreHolder() {
        WritableMap wScoreHolder = Arguments.createMap();
        if (mStatus == SUCCESS_META) {
            WritableArray parts = Arguments.createArray();
            // Parts keep the holder's order, and each one becomes a map from partToMap.
            for (ScoreHolder.Part part : this.scoreHolder.parts)
                parts.pushMap(partToMap(part));

            WritableArray marks = Arguments.createArray();
            for (ScoreHolder.Mark mark : this.scoreHolder.marks) {
                WritableMap markM = Arguments.createMap();
                markM.putString("name", mark.name);
                // Mark time is put as a double and chord time as an int, following each source
                // field's type.
                markM.putDouble("time", mark.time);
                markM.putInt("startIndex", mark.startIndex);
                markM.putInt("endIndex", mark.endIndex);
                marks.pushMap(markM);
            }

            WritableArray chords = Arguments.createArray();
            for (ScoreHolder.Chord chord : this.scoreHolder.chords) {
                WritableMap chordM = Arguments.createMap();
                chordM.putString("name", chord.name);
                chordM.putInt("time", chord.time);
                chords.pushMap(chordM);
            }

            WritableArray initialTrack = Arguments.createArray();
            // Each Integer is unboxed for pushInt, so a null element would throw
            // NullPointerException.
            for (Integer trackId : this.scoreHolder.initialTrack)
                initialTrack.pushInt(trackId);

            wScoreHolder.putInt("key", this.scoreHolder.key);
            wScoreHolder.putString("poet", this.scoreHolder.poet);
            wScoreHolder.putString(NAME, this.scoreHolder.name);
            wScoreHolder.putString("title", this.scoreHolder.title);
            wScoreHolder.putString("score", this.scoreHolder.score);
            wScoreHolder.putInt("totalPages", this.scoreHolder.totalPages);
            wScoreHolder.putString("subtitle", this.scoreHolder.subtitle);
            wScoreHolder.putString("composer", this.scoreHolder.composer);
            wScoreHolder.putInt("maxNoteSize", this.scoreHolder.maxNoteSize);
            wScoreHolder.putInt("minNoteSize", this.scoreHolder.minNoteSize);
            wScoreHolder.putBoolean("haveAnacrusis", this.scoreHolder.haveAnacrusis);
            wScoreHolder.putArray("parts", parts);
            wScoreHolder.putArray("marks", marks);
            wScoreHolder.putArray("chords", chords);
            wScoreHolder.putArray("initialTrack", initialTrack);
            wScoreHolder.putDouble("duration", this.scoreHolder.duration);
        }
        // Status and meta go into a plain HashMap that makeNativeMap converts at once, so status
        // is present for every status code and meta is present even when it is empty.
        HashMap<String, Object> holder = new HashMap<>();
        holder.put(STATUS, this.mStatus);
        holder.put(TAG_META, wScoreHolder);
        return Arguments.makeNativeMap(holder);
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getScoreHolder());
    }
}
