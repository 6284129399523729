package com.x32.pixel.color.number.coloring.book;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.imagegen.AppUtils;

/** The board's rules: counting correct, wrong and erased cells, the final-colour events, the history replay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorBoardRulesTest {
    /** 4 x 1 cells: colour 1 (cells 0, 1), colour 2 (cell 2), cell 3 has nothing to paint. */
    static final String CODE = "0;10.10.10|1;10.10.10|2;20.20.20|3;254.254.254";
    private final List<String> events = new ArrayList<>();

    private ColorBoardView board(String draw) {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.saveLayeredImages(context, 31, 4, 1, CODE);
        ColorBoardView board = new ColorBoardView(context, null);
        board.initialize(31, 4, 1, CODE, draw);
        board.setFinalColorListener((id, increment) -> events.add(id + (increment ? "+" : "-")));
        return board;
    }

    private static String finals(ColorBoardView board) {
        Map<Integer, Boolean> map = board.getIsFinalMap();
        return map.get(1) + "," + map.get(2);
    }

    @Test
    public void countsCorrectWrongAndErasedCells() {
        ColorBoardView board = board("");
        board.setCurrentColorId(1);
        board.fillCell(0);
        board.fillCell(0); // the same colour again: nothing
        board.fillCell(1);
        assertEquals("true,false", finals(board));
        board.setCurrentColorId(2);
        board.fillCell(0); // wrong over correct takes the cell out
        board.fillCell(0); // the same wrong colour again: nothing
        board.fillCell(3); // nothing to paint here
        board.setCurrentColorId(1);
        board.fillCell(0);
        board.setCurrentColorId(0);
        board.fillCell(1); // erasing a correct cell of a final colour
        board.fillCell(1); // erasing an empty cell: nothing
        board.fillCell(3);
        int custom = board.getCustomColorId();
        assertEquals(3, custom);
        board.setColorForId(custom, Color.rgb(1, 2, 3));
        board.setCurrentColorId(custom);
        board.fillCell(2);
        board.fillCell(2); // the custom colour may paint over itself
        assertEquals("[1+, 1-, 1+, 1-]", events.toString());
        assertEquals("false,false", finals(board));
        assertEquals("0;10.10.10|1;10.10.10|0;20.20.20|0;10.10.10|1;255.255.255|2;1.2.3|2;1.2.3",
                board.getDrawHistory());
        board.setCurrentColorId(2);
        board.fillCell(2); // correct over the custom colour
        assertEquals("[1+, 1-, 1+, 1-, 2+]", events.toString());
    }

    @Test
    public void historyReplayRestoresFillsInOrder() {
        // Cell 0 correct then a colour not in the palette, cell 1 filled then erased, cell 2 correct,
        // and a 254 entry that is skipped.
        String draw = "0;10.10.10|1;10.10.10|1;255.255.255|2;20.20.20|0;99.99.99|3;254.254.254";
        ColorBoardView board = board(draw);
        assertEquals("false,true", finals(board));
        board.setCurrentColorId(1);
        board.fillCell(1);
        assertEquals("[]", events.toString());
        board.fillCell(0); // replaces the custom fill: colour 1 is complete
        assertEquals("[1+]", events.toString());
        assertEquals(draw + "|1;10.10.10|0;10.10.10", board.getDrawHistory());
        board.setCurrentColorId(0);
        board.fillCell(2);
        assertEquals("[1+, 2-]", events.toString());
    }
}
