/*
 * Maps integer detection codes to named verdict categories, with helpers that classify a verdict
 * as clean, infected or not found.
 */
package com.brarilia.mavapi.protectionCloud

enum class DetectionStatus(val id: Int) {
    NOT_FOUND(-1), UNKNOWN(0), CLEAN(1), MALWARE(2), ADSPY(3), ADWARE(4), APPL(5), BAT(6), BDC(7), BDS(8), BOO(9), DDOS(
        10
    ),
    DIAL(11), DOS(12), DR(13), EML(14), EXP(15), GAME(16), HTML(17), IRC(18), JAVA(19), JOKE(20), JS(21), KIT(22), LINUX(
        23
    ),
    OSX(24), PERL(25), PFS(26), PHISH(27), PHP(28), RKIT(29), SPR(30), SWF(31), SYMBOS(32), TR(33), UNIX(34), VBS(35), W32(
        36
    ),
    W64(37), WORM(38), W95(39), W2000(40), HEUR(41), PCK(42), ANDROID(43), HIDDENEXT(44), W2000M(45), W97M(46), PUA(47), CLN(
        48
    ),
    VBA(49), DEFAULT(Int.MAX_VALUE);

    val isClean: Boolean
        get() = this == CLEAN

    /**
     * Every id above CLEAN counts as infected except CLN, and that includes DEFAULT
     * (Int.MAX_VALUE); NOT_FOUND and UNKNOWN sit below it.
     */
    val isInfected: Boolean
        get() = id > CLEAN.id && this != CLN

    val isNotFound: Boolean
        get() = this == NOT_FOUND


    companion object {
        /**
         * Null, CLN's id 48 and any value below -1 become UNKNOWN; an unmatched id such as 50
         * becomes DEFAULT, so this never returns null.
         */
        fun valueOf(value: Int?): DetectionStatus {
            if (value == null) {
                return UNKNOWN
            }

            if (value == CLN.id) {
                return UNKNOWN
            }

            if (value < NOT_FOUND.id) {
                return UNKNOWN
            }

            val detectionStatus = values().firstOrNull { i -> i.id == value }

            if (detectionStatus == null) {
                return DEFAULT
            }

            return detectionStatus
        }
    }
}
