/*
 * Wraps a character sequence for display inside a left-to-right or right-to-left context. A
 * caller-supplied ActionBase heuristic decides the text's direction, and two static scanners find
 * its first and last strong direction. unicodeWrap adds an embedding pair around the text when the
 * heuristic's result differs from isRtl, and places marks before and after it from the scanner
 * results. Both scanners read characters through BidiCharState and keep a running count of open
 * embeddings. The shared LTR and RTL instances differ only in isRtl.
 */
package app.ui.action;

import android.text.SpannableStringBuilder;

public final class BidiFormatter {
    public static final BidiFormatter LTR;
    public static final String LRM_MARK;
    public static final BidiFormatter RTL;
    public static final String RLM_MARK;
    /**
     * Bit mask; unicodeWrap reads only bit 2, which both shared instances set, to decide whether a
     * leading mark is written.
     */
    public final int flags;
    public final ActionBase heuristic;
    public final boolean isRtl;

    static {
        // Both shared instances store ToggleConstants.FALSE, but unicodeWrap takes its heuristic
        // as an argument and does not read this field.
        ActionBase defaultHeuristic = ToggleConstants.FALSE;
        LRM_MARK = Character.toString((char) 8206);
        RLM_MARK = Character.toString((char) 8207);
        LTR = new BidiFormatter(false, 2, defaultHeuristic);
        RTL = new BidiFormatter(true, 2, defaultHeuristic);
    }

    public BidiFormatter(boolean isRtlContext, int flags, ActionBase heuristic) {
        this.isRtl = isRtlContext;
        this.flags = flags;
        this.heuristic = heuristic;
    }

    /**
     * Returns null for null input; otherwise a new builder holding an optional leading mark, the
     * text (possibly inside an embedding pair) and an optional trailing mark. The heuristic
     * parameter shadows the field of the same name.
     */
    public final SpannableStringBuilder unicodeWrap(CharSequence str, ActionBase heuristic) {
        if (str == null) {
            return null;
        }
        boolean untrustedIsRtl = heuristic.matchesSequence(str, str.length());
        SpannableStringBuilder result = new SpannableStringBuilder();
        // Flag bit 2: prepend a mark so the text's start direction doesn't leak into the context.
        if ((this.flags & 2) != 0) {
            boolean isRtlText = (untrustedIsRtl ? ToggleConstants.TRUE : ToggleConstants.FALSE)
                    .matchesSequence(str, str.length());
            String markBefore;
            // In a left-to-right context, text judged right-to-left or starting with a strong
            // right-to-left character gets LRM_MARK; the right-to-left context mirrors this with
            // RLM_MARK; otherwise nothing is prepended.
            if (!this.isRtl && (isRtlText || firstStrongDirection(str) == 1)) {
                markBefore = LRM_MARK;
            } else if (this.isRtl && (!isRtlText || firstStrongDirection(str) == -1)) {
                markBefore = RLM_MARK;
            } else {
                markBefore = "";
            }
            result.append(markBefore);
        }

        // The text is enclosed only when its direction differs from the context: an opening
        // embedding character picked by untrustedIsRtl goes before it and a closing one after it.
        if (untrustedIsRtl != this.isRtl) {
            result.append((char) (untrustedIsRtl ? 8235 : 8234));
            result.append(str);
            result.append('\u202c');
        } else {
            result.append(str);
        }

        boolean isRtlEnd = (untrustedIsRtl ? ToggleConstants.TRUE : ToggleConstants.FALSE)
                .matchesSequence(str, str.length());
        String markAfter;
        // The trailing mark follows the leading-mark rule but uses lastStrongDirection, and it is
        // added whatever the flags hold. Example: with LTR, a heuristic giving false and text
        // ending in a strong right-to-left character, no embedding is added and LRM_MARK ends the
        // result.
        if (!this.isRtl && (isRtlEnd || lastStrongDirection(str) == 1)) {
            markAfter = LRM_MARK;
        } else if (this.isRtl && (!isRtlEnd || lastStrongDirection(str) == -1)) {
            markAfter = RLM_MARK;
        } else {
            markAfter = "";
        }
        result.append(markAfter);
        return result;
    }

    // Returns 1 for right-to-left, -1 for left-to-right and 0 when no strong direction is found.
    public static int firstStrongDirection(CharSequence text) {
        // A strong character outside every embedding returns at once. Otherwise the first
        // non-boundary-neutral character inside an open embedding fixes firstLevel and ends the
        // forward loop. Example: "abc" returns -1 at its first character; text of only spaces runs
        // to the end and returns 0.
        BidiCharState state = new BidiCharState(text);
        int neutral = 0;
        state.pos = 0;
        int firstLevel = 0;
        int dir = 0;
        int embeds = 0;

        while (true) {
            if (state.pos < state.length && firstLevel == 0) {
                CharSequence chars = state.text;
                state.ch = chars.charAt(state.pos);
                byte dirType;
                if (Character.isHighSurrogate(state.ch)) {
                    int codePoint = Character.codePointAt(chars, state.pos);
                    state.pos = Character.charCount(codePoint) + state.pos;
                    dirType = Character.getDirectionality(codePoint);
                } else {
                    state.pos++;
                    char c = state.ch;
                    if (c < 1792) {
                        dirType = BidiCharState.LATIN1_DIRECTIONALITY[c];
                    } else {
                        dirType = Character.getDirectionality(c);
                    }
                }

                // dirType follows Character's directionality constants: 0 is left-to-right, 1 and
                // 2 right-to-left, 9 boundary-neutral, 14 to 17 embedding or override openers, and
                // 18 the pop of the innermost one.
                switch (dirType) {
                    case 0:
                        if (embeds == 0) {
                            return -1;
                        }
                        firstLevel = embeds;
                        break;
                    case 1:
                    case 2:
                        if (embeds == 0) {
                            return 1;
                        }
                        firstLevel = embeds;
                        break;
                    case 9:
                        break;
                    case 14:
                    case 15:
                        ++embeds;
                        dir = -1;
                        break;
                    case 16:
                    case 17:
                        ++embeds;
                        dir = 1;
                        break;
                    case 18:
                        --embeds;
                        dir = 0;
                        break;
                    default:
                        firstLevel = embeds;
                }
            } else {
                // A firstLevel of 0 here means the text ended without any character inside an open
                // embedding fixing a level, so the result is neutral.
                if (firstLevel == 0) {
                    return neutral;
                }

                if (dir != 0) {
                    return dir;
                }

                // When a pop came last, dir is 0 and the scan walks backwards: pops re-enter an
                // embedding, openers leave one, and the opener met while embeds equals firstLevel
                // gives the direction.
                while (state.pos > 0) {
                    switch (state.previousDirectionality()) {
                        case 14:
                        case 15:
                            if (firstLevel == embeds) {
                                return -1;
                            }
                            --embeds;
                            break;
                        case 16:
                        case 17:
                            if (firstLevel == embeds) {
                                return 1;
                            }
                            --embeds;
                            break;
                        case 18:
                            ++embeds;
                            break;
                        default:
                            break;
                    }
                }

                return neutral;
            }
        }
    }

    // Scans backwards; same return values as firstStrongDirection.
    public static int lastStrongDirection(CharSequence text) {
        // Pops raise embeds and openers lower it, because they are met in reverse. The first
        // strong or neutral character inside an embedding sets lastLevel once, and the opener at
        // that depth then decides.
        BidiCharState state = new BidiCharState(text);
        state.pos = state.length;
        int neutral = 0;
        int embeds = 0;
        int lastLevel = 0;

        while (state.pos > 0) {
            byte dirType = state.previousDirectionality();
            switch (dirType) {
                case 0:
                    if (embeds == 0) {
                        return -1;
                    }
                    if (lastLevel == 0) {
                        lastLevel = embeds;
                    }
                    break;
                case 1:
                case 2:
                    if (embeds == 0) {
                        return 1;
                    }
                    if (lastLevel == 0) {
                        lastLevel = embeds;
                    }
                    break;
                case 9:
                    break;
                case 14:
                case 15:
                    // Also fires when lastLevel and embeds are both 0, so an opener with nothing
                    // after it decides the result; a lone right-to-left embedding returns 1.
                    if (lastLevel == embeds) {
                        return -1;
                    }
                    --embeds;
                    break;
                case 16:
                case 17:
                    if (lastLevel == embeds) {
                        return 1;
                    }
                    --embeds;
                    break;
                case 18:
                    ++embeds;
                    break;
                default:
                    if (lastLevel == 0) {
                        lastLevel = embeds;
                    }
            }
        }

        return neutral;
    }

}
