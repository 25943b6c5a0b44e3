/*
 * Regex helpers: a finds the next match starting from an offset, and b requires the whole input to
 * match. Each returns null on failure, or an n_2 built over the matcher and the input. c and d
 * pass the start and end of the whole match, or of one group, to t7.d_2.k.
 */
package w7;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

public abstract class p_2 {
    private static final l_2 e(Matcher matcher, int offset, CharSequence str){
        if(!matcher.find(offset)) return null;
        return new n_2(matcher, str);
    }

    private static final l_2 f(Matcher matcher, CharSequence str){
        if(!matcher.matches()) return null;
        return new n_2(matcher, str);
    }
    private static final t7.c_2 g(MatchResult matcher){
        return t7.d_2.k(matcher.start(), matcher.end());
    }
    private static final t7.c_2 h(MatchResult matcher, int index){
        // For a group that took no part in the match, start and end both return -1, and those
        // values are passed on unchanged.
        return t7.d_2.k(matcher.start(index), matcher.end(index));
    }

    public static final l_2 a(Matcher matcher, int offset, CharSequence str){
        return e(matcher, offset, str);
    }

    public static final l_2 b(Matcher matcher, CharSequence str){
        return f(matcher, str);
    }

    public static final t7.c_2 c(MatchResult matcher){
        return g(matcher);
    }

    public static final t7.c_2 d(MatchResult matcher, int index){
        return h(matcher, index);
    }

}
