/*
 * Tests the sliding-window frame end to end by opening it through main, reading the text and
 * border colour of app.data slots 0..19 (sender row) and 20..39 (receiver row), and answering
 * option-pane dialogs by clicking their buttons. Every Swing access goes through onEdt, which runs
 * a callable on the event dispatch thread and hands back its result. await repeats such a callable
 * until it returns non-null. START is clicked later on the event thread because the transfer then
 * blocks in modal dialogs, so the test thread keeps polling for each dialog and pressing it. After
 * each test every window is disposed.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the frame that main() opens and answers its dialogs by pressing their buttons, as a user
 * would. Needs a display (xvfb-run on a machine without one).
 */
class SlidingWindowTest {

    /**
     * Expected dialog texts, compared with the option pane's message through String.valueOf.
     */
    static final String FORCED = "Window size is 0. The receiver is forced to send an acknowledgement.";
    static final String ASK = "Do you want the receiver to send acknowledgement?";
    static final String DONE = "Data has been successfully transferred.";

    SlidingWindow app;

    @BeforeEach
    void openFrame() throws Exception {
        SlidingWindow.main(new String[0]);
        // The frame is polled for rather than assumed to be showing as soon as main returns.
        app = await(() -> {
            for (Frame f : Frame.getFrames())
                if (f instanceof SlidingWindow && f.isShowing())
                    return (SlidingWindow) f;
            return null;
        });
    }

    @AfterEach
    void closeAll() throws Exception {
        onEdt(() -> {
            // Disposing every window also closes dialogs left open by a failed test, and hides the
            // old frame so the next test's lookup finds only the new one.
            for (Window w : Window.getWindows())
                w.dispose();
            return null;
        });
    }

    @Test
    void startShowsNumberedSenderBlankReceiverAndWindowOfFive() throws Exception {
        for (int i = 0; i < 20; i++) {
            // Sender slots show i mod 8 padded with spaces, so slot 9 shows " 1 ". Receiver slots
            // start as four spaces.
            assertEquals(" " + (i % 8) + " ", text(i));
            assertEquals("    ", text(20 + i));
        }
        assertEquals(slots(0, 4), outline(0));
        assertEquals(slots(0, 4), outline(20));
        Rectangle inside = new Rectangle(onEdt(() -> app.getContentPane().getSize()));
        for (JLabel slot : app.data) {
            // Slot bounds are converted into content-pane coordinates so the containment check
            // compares rectangles in the same space.
            Rectangle at = onEdt(() -> SwingUtilities.convertRectangle(slot.getParent(), slot.getBounds(), app.getContentPane()));
            assertTrue(inside.contains(at), "slot outside the window: " + at);
        }
    }

    @Test
    void windowSizeSpinnerMovesOutlineAndRefusesTypedValueOutOfRange() throws Exception {
        JSpinner spinner = spinner("Window Size:");
        onEdt(() -> { spinner.setValue(3); return null; });
        assertEquals(slots(0, 2), outline(0));
        assertEquals(slots(0, 2), outline(20));

        JFormattedTextField field = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
        // Typing 21 must make commitEdit throw ParseException, and the spinner value and both
        // outlines must stay at 3.
        onEdt(() -> {
            field.setText("21");
            return assertThrows(ParseException.class, field::commitEdit);
        });
        assertEquals(3, onEdt(spinner::getValue));
        assertEquals(slots(0, 2), outline(0));
        assertEquals(slots(0, 2), outline(20));
    }

    @Test
    void frameSizeSpinnerRenumbersSenderRow() throws Exception {
        JSpinner spinner = spinner("Frame Size:");
        // With frame size 5 the numbers cycle through 0..4, so slot 7 shows " 2 ".
        onEdt(() -> { spinner.setValue(5); return null; });
        for (int i = 0; i < 20; i++)
            assertEquals(" " + (i % 5) + " ", text(i));
    }

    @Test
    void wholeTransferDeliversEveryFrameSlidesTheWindowAndResets() throws Exception {
        pressStart();
        int end = 4;
        boolean forced = false;
        for (int k = 0; k < 20; k++) {
            // Frame k has just arrived: it shows its sequence number, and the window is the unsent
            // frames k+1..end on the sender and k..end on the receiver.
            JDialog dialog = awaitDialog();
            assertEquals(" " + (k % 8) + " ", text(20 + k));
            assertEquals(slots(k + 1, end), outline(0));
            assertEquals(slots(k, end), outline(20));
            boolean slides;
            if (k == end) {
                assertEquals(FORCED, message(dialog));
                forced = slides = true;
                press(dialog, "OK");
            } else {
                assertEquals(ASK, message(dialog));
                // Yes is given only after the first forced acknowledgement and on even k, so both
                // answers get exercised. Traced, forced dialogs come at k=4 and k=19, and Yes at
                // k=6 moves end from 9 to 11.
                slides = forced && k % 2 == 0;
                press(dialog, slides ? "Yes" : "No");
            }
            if (slides)
                end = Math.min(k + 5, 19);
        }
        // The success message only appears after all 20 frames have arrived.
        JDialog last = awaitDialog();
        assertEquals(DONE, message(last));
        press(last, "OK");
        assertReset();
    }

    @Test
    void cancelOrClosingTheDialogAbortsAndResets() throws Exception {
        pressStart();
        // Answering No lets the second frame arrive, which shows " 1 " in receiver slot 21 before
        // Cancel aborts.
        press(awaitDialog(), "No");
        JDialog second = awaitDialog();
        assertEquals(" 1 ", text(21));
        press(second, "Cancel");
        assertReset();

        pressStart();
        JDialog first = awaitDialog();
        assertEquals(" 0 ", text(20));
        // Closing the dialog by its window event rather than a button must abort the transfer in
        // the same way.
        onEdt(() -> { first.dispatchEvent(new WindowEvent(first, WindowEvent.WINDOW_CLOSING)); return null; });
        assertReset();
    }

    void assertReset() throws Exception {
        JButton start = start();
        // START becoming enabled again marks the end of the transfer. Only then are the blank
        // receiver row and the initial outline checked.
        await(() -> start.isEnabled() ? true : null);
        for (int i = 20; i < 40; i++)
            assertEquals("    ", text(i));
        assertEquals(slots(0, 4), outline(0));
        assertEquals(slots(0, 4), outline(20));
        assertTrue(onEdt(() -> showingDialog() == null));
    }

    void pressStart() throws Exception {
        JButton start = start();
        // The transfer runs inside this click, in modal dialogs, so it is not waited for.
        SwingUtilities.invokeLater(start::doClick);
    }

    JButton start() throws Exception {
        // The START button is matched by text containing "START", searched from the frame.
        return onEdt(() -> (JButton) find(app, c -> c instanceof JButton && ((JButton) c).getText().contains("START")));
    }

    JSpinner spinner(String label) throws Exception {
        // The spinner is reached through the label's labelFor, so its label must match exactly,
        // colon included.
        return onEdt(() -> (JSpinner) ((JLabel) find(app, c -> c instanceof JLabel && label.equals(((JLabel) c).getText()))).getLabelFor());
    }

    String text(int slot) throws Exception {
        return onEdt(() -> app.data[slot].getText());
    }

    /** Slots of the row starting at data[first] that have the red outline, counted from 0. */
    List<Integer> outline(int first) throws Exception {
        // All 20 slots of the row are checked. A slot whose border is not a LineBorder would fail
        // with ClassCastException.
        return onEdt(() -> IntStream.range(0, 20)
                .filter(i -> Color.RED.equals(((LineBorder) app.data[first + i].getBorder()).getLineColor()))
                .boxed().collect(Collectors.toList()));
    }

    static List<Integer> slots(int from, int to) {
        return IntStream.rangeClosed(from, to).boxed().collect(Collectors.toList());
    }

    JDialog awaitDialog() throws Exception {
        return await(this::showingDialog);
    }

    /** The showing JOptionPane dialog, if any. */
    JDialog showingDialog() {
        // Only a showing JDialog that holds a JOptionPane counts, and the first one found is
        // returned.
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && find(w, c -> c instanceof JOptionPane) != null)
                return (JDialog) w;
        return null;
    }

    String message(JDialog dialog) throws Exception {
        return onEdt(() -> String.valueOf(((JOptionPane) find(dialog, c -> c instanceof JOptionPane)).getMessage()));
    }

    void press(JDialog dialog, String button) throws Exception {
        // The button is matched by its exact text within the dialog.
        JButton b = onEdt(() -> (JButton) find(dialog, c -> c instanceof JButton && button.equals(((JButton) c).getText())));
        // The click is queued because it may block in a nested modal loop. Waiting for the dialog
        // to hide keeps the next awaitDialog from returning the same dialog.
        SwingUtilities.invokeLater(b::doClick);
        await(() -> dialog.isShowing() ? null : true);
    }

    /**
     * Breadth-first search that includes root itself and returns the first match, or null.
     */
    static Component find(Container root, Predicate<Component> test) {
        List<Component> todo = new ArrayList<>(List.of(root));
        while (!todo.isEmpty()) {
            Component c = todo.remove(0);
            if (test.test(c))
                return c;
            if (c instanceof Container)
                todo.addAll(List.of(((Container) c).getComponents()));
        }
        return null;
    }

    static <T> T onEdt(Callable<T> call) throws Exception {
        // The FutureTask keeps the callable's result or exception. get returns the result or
        // rethrows the exception wrapped in ExecutionException. invokeAndWait throws an Error if
        // it is called from the event thread.
        FutureTask<T> task = new FutureTask<>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    static <T> T await(Callable<T> call) throws Exception {
        // 500 tries with a 20 ms sleep give roughly ten seconds before the AssertionError.
        for (int i = 0; i < 500; i++) {
            T value = onEdt(call);
            if (value != null)
                return value;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
