/*
 * Lists the result categories, each with a numeric code and a lowercase label; toEnum maps a
 * number back to its constant.
 */
package com.quavinia.helperserver.model;

public enum TypeCode {
    WEATHER(1, "weather"),
    APP(2, "app"),
    CHANNEL(3, "channel"),
    PERSON(4, "person"),
    CALENDAR(5, "calendar"),
    MUSIC(6, "music"),
    VIDEO(7, "video"),
    INSTRUCTION(8, "instruction"),
    TVINSTRUCTION(9, "tv_instruction"),
    SKILL(10, "skill"),
    BAIKE(11, "baike"),
    ROBOT(100, "robot"),
    UNKNOWN(-1, "unknown");

    public final byte typeCode;
    public final String typeMsg;

    TypeCode(int typeCode, String typeMsg) {
        this.typeMsg = typeMsg;
        // Codes are stored as bytes, and every listed value fits, including 100 and -1.
        this.typeCode = (byte) typeCode;
    }

    /**
     * Scans the constants in order; toEnum(100) gives ROBOT, and any unmatched number such as 12
     * falls back to UNKNOWN.
     */
    public static TypeCode toEnum(int typeCode) {
        TypeCode[] values = values();
        for (TypeCode code : values) {
            if (code.typeCode == typeCode) {
                return code;
            }
        }
        return UNKNOWN;
    }
}
