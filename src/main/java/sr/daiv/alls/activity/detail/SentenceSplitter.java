package sr.daiv.alls.activity.detail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Splits a sentence into practice tiles: the letters of a single word, else its words. The tiles
 * come back shuffled, and wordIndexes keeps each tile's original position: "tile" for its first
 * occurrence, "tile@position" for each later one.
 */
public class SentenceSplitter {
    public HashMap<String, Integer> wordIndexes = new HashMap<>();

    public List<String> split(String foreign) {
        String[] tokens = foreign.trim().split("\\s+");
        List<String> tiles = new ArrayList<>();
        if (tokens.length == 1) {
            for (char c : tokens[0].toCharArray())
                tiles.add(String.valueOf(c));
        } else {
            Collections.addAll(tiles, tokens);
        }

        wordIndexes = new HashMap<>();
        for (int i = 0; i < tiles.size(); i++) {
            String tile = tiles.get(i);
            if (wordIndexes.containsKey(tile))
                wordIndexes.put(tile + "@" + i, i);
            else
                wordIndexes.put(tile, i);
        }
        Collections.shuffle(tiles);
        return tiles;
    }
}
