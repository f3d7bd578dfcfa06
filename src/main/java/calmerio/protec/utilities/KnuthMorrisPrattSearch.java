package calmerio.protec.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Class to perform Knuth-Morris-Pratt sub-string search.
 */
public class KnuthMorrisPrattSearch {


    private static final String TAG = KnuthMorrisPrattSearch.class.getSimpleName();
    private final int[] pattern;
    /**
     * lsp[i] is the length of the longest proper prefix of pattern[0..i] that is also its suffix.
     * For {1,2,1,2,3} it is {0,0,1,2,0}.
     */
    private final int[] lsp;

    /**
     * initializes search parameters with pattern and the longest suffix-prefix array.
     * @param pattern pattern byte array want to match in stream
     */
    public KnuthMorrisPrattSearch(final int pattern[])
    {
        this.pattern = Objects.requireNonNull(pattern);
        this.lsp = new int[this.pattern.length];

        if (this.lsp.length > 0) {
            this.lsp[0] = 0;
        }

        for (int i = 1; i < this.pattern.length; i++) {
            int j = this.lsp[i - 1];

            // Falls back through shorter borders until pattern[i] can extend one.
            while (j > 0 && this.pattern[i] != this.pattern[j]) {
                j = this.lsp[j - 1];
            }

            if (this.pattern[i] == this.pattern[j]) {
                j++;
            }
            this.lsp[i] = j;
        }
    }

    /**
     * Returns the offset of the first match of the pattern in the stream, or -1 if none is found.
     */
    public int searchStream(InputStream is) {
        Objects.requireNonNull(is);
        int k = 0;
        int i = 0;
        int j;

        // An empty pattern matches at offset 0 without reading.
        if (pattern.length == 0) {
            return 0;
        }

        try {
            while ((j = is.read()) != -1) {
                // On a mismatch, lsp shortens the partial match, so no byte is read twice.
                while (k > 0 && j != this.pattern[k]) {
                    k = lsp[k - 1];
                }

                if (j == this.pattern[k]) {
                    k++;

                    if (k == this.pattern.length) {
                        // A match of length 4 ending at byte 9 starts at offset 6.
                        return i - (k - 1);
                    }
                }

                i++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returned both when nothing matched and after an IOException.
        return -1;
    }
}
