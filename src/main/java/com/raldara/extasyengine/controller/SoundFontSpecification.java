/*
 * Declares three sound font choices: GeneralMidi, MDL and TabWithEffects.
 */
package com.raldara.extasyengine.controller;

public enum SoundFontSpecification {
    GeneralMidi,
    MDL,
    TabWithEffects,
}
