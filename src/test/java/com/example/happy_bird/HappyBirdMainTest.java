/*
 * Drives the game's real window through a TestFX robot: each test clicks buttons, types into the
 * start screen's text fields or presses SPACE and ESCAPE, then compares what the root pane shows
 * and, after a game ends, counts the rows stored in the happybirddb table. Test rows are written
 * and read with prepared statements on fresh MariaDB connections and carry acronyms starting with
 * junit, so deleteTestRows can remove them after each test. The running game changes the scene on
 * the FX thread, so checks on it go through onFx, and waits poll until the endscreen appears.
 */
package com.example.happy_bird;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.testfx.api.FxRobot;
import org.testfx.framework.junit5.ApplicationExtension;
import org.testfx.framework.junit5.Start;
import org.testfx.util.WaitForAsyncUtils;

//Runs HappyBirdMain as start() joins it and clicks its buttons; needs the schema loaded
@ExtendWith(ApplicationExtension.class)
class HappyBirdMainTest {

    private Pane pane;

    @Start
    void start(Stage stage) {
        new HappyBirdMain().start(stage);
        // The root is kept so later lookups can tell nodes placed directly on it from nodes inside
        // the pause or endscreen panels.
        pane = (Pane) stage.getScene().getRoot();
    }

    //removes the rows the tests wrote (their acronyms start with "junit")
    @AfterEach
    void deleteTestRows() throws Exception {
        // The pattern junit% matches every acronym the tests use, junit0 to junit5 as well as
        // junitA, junitB and junitC.
        try (PreparedStatement ps = new MariaDB().con.prepareStatement("DELETE FROM happybirddb WHERE kuerzel LIKE ?")) {
            ps.setString(1, "junit%");
            ps.executeUpdate();
        }
    }

    private void insertRow(String name, String kuerzel, int punkte) throws Exception {
        try (PreparedStatement ps = new MariaDB().con.prepareStatement("INSERT INTO happybirddb (name, kuerzel, punkte) VALUES (?, ?, ?)")) {
            ps.setString(1, name);
            ps.setString(2, kuerzel);
            ps.setInt(3, punkte);
            ps.execute();
        }
    }

    private int countRows(String kuerzel) throws Exception {
        // Counts exact matches, so junitA and junitAB are counted apart; one rs.next() is enough
        // because COUNT(*) returns a single row.
        try (PreparedStatement ps = new MariaDB().con.prepareStatement("SELECT COUNT(*) FROM happybirddb WHERE kuerzel = ?")) {
            ps.setString(1, kuerzel);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    //what a user sees on the pane: the texts of visible nodes inside the 800 x 700 scene, else their type
    private List<String> shown(FxRobot robot) {
        // Only direct children of the root pane count, so panel contents are skipped, and sorting
        // removes any dependence on child order; a button with only a graphic yields an empty
        // string, while a Slider or TextField gives its type selector.
        return robot.lookup((Node node) -> node.getParent() == pane && node.isVisible() && node.getLayoutY() < 700).queryAll().stream()
                .map(node -> node instanceof Labeled labeled ? labeled.getText() : node.getTypeSelector()).sorted().collect(Collectors.toList());
    }

    private void assertMainMenu(FxRobot robot) {
        // Any label, field or slider left visible from another screen would lengthen this list and
        // fail the check.
        assertEquals(List.of("EINSTELLUNGEN", "HAPPY BIRD", "HIGHSCORES", "START"), shown(robot));
    }

    @Test
    void mainMenuOpensWithThreeButtons(FxRobot robot) {
        assertMainMenu(robot);
    }

    @Test
    void highscoresListBestFiveAndBack(FxRobot robot) throws Exception {
        for (int i = 0; i < 6; i++) {
            // With six rows from 1000000 to 1000005, the best five should run from junit5 down to
            // junit1 and leave out junit0.
            insertRow("Junit", "junit" + i, 1000000 + i);
        }
        robot.clickOn("HIGHSCORES");
        // The whole list is one label starting with PLAYER, with a tab between acronym and score
        // and a newline after each row.
        String list = robot.lookup((Label label) -> label.getText().startsWith("PLAYER")).queryAs(Label.class).getText();
        assertTrue(list.contains("junit5\t1000005\njunit4\t1000004\njunit3\t1000003\njunit2\t1000002\njunit1\t1000001\n"), list);
        assertFalse(list.contains("junit0"), list);

        robot.clickOn("ZURÜCK");
        assertMainMenu(robot);
    }

    @Test
    void settingsSwitchBackgroundAndBack(FxRobot robot) {
        robot.clickOn("EINSTELLUNGEN");
        // The two empty strings are the background buttons, which carry only an image.
        assertEquals(List.of("", "", "EINSTELLUNGEN", "SOUND", "Slider", "ZURÜCK"), shown(robot));
        List<Button> backgroundButtons = List.copyOf(robot.lookup((Button button) -> button.getGraphic() instanceof ImageView && button.isVisible()).queryAllAs(Button.class));

        robot.clickOn(backgroundButtons.get(1));
        // The URL of the pane's first background image shows which picture the click set.
        assertTrue(pane.getBackground().getImages().get(0).getImage().getUrl().endsWith("Background1.png"));
        robot.clickOn(backgroundButtons.get(0));
        assertTrue(pane.getBackground().getImages().get(0).getImage().getUrl().endsWith("Background0.png"));

        robot.clickOn("ZURÜCK");
        assertMainMenu(robot);
    }

    @Test
    void startScreenRejectsEmptyNameAndBack(FxRobot robot) {
        robot.clickOn("START");
        List<String> startScreen = List.of("KÜRZEL", "NAME", "SPIEL STARTEN", "START", "TextField", "TextField", "ZURÜCK");
        assertEquals(startScreen, shown(robot));
        // nth(1) is the acronym field; the name field stays empty, so the start screen must stay
        // as it was.
        robot.clickOn(robot.lookup(".text-field").nth(1).queryAs(TextField.class)).write("junit1");   //valid acronym, empty name
        robot.clickOn("SPIEL STARTEN");
        assertEquals(startScreen, shown(robot));

        robot.clickOn("ZURÜCK");
        assertMainMenu(robot);
    }

    private void startGame(FxRobot robot, String kuerzel) {
        robot.clickOn("START");
        // eraseText(10) removes text an earlier startGame in the same test left in the field.
        robot.clickOn(robot.lookup(".text-field").nth(0).queryAs(TextField.class)).eraseText(10).write("Junit");
        robot.clickOn(robot.lookup(".text-field").nth(1).queryAs(TextField.class)).eraseText(10).write(kuerzel);
        robot.clickOn("SPIEL STARTEN");
    }

    private boolean showsLabel(FxRobot robot, String text) {
        // tryQuery returns an empty result instead of throwing when no label matches.
        return robot.lookup((Label label) -> label.isVisible() && label.getText().equals(text)).tryQuery().isPresent();
    }

    private ImageView bird(FxRobot robot) {
        // The parent check skips graphics inside buttons and takes the first image view directly
        // on the pane.
        return robot.lookup((ImageView view) -> view.getParent() == pane).queryAs(ImageView.class);
    }

    private Rectangle firstPipe(FxRobot robot) {
        return robot.lookup((Rectangle pipe) -> pipe.getParent() == pane).queryAs(Rectangle.class);
    }

    //looks at the scene on the FX thread, where the running game adds and removes pipes
    private boolean onFx(BooleanSupplier condition) throws Exception {
        // asyncFx runs the check on the FX thread and get() blocks the test thread until its
        // result is there.
        return WaitForAsyncUtils.asyncFx(condition::getAsBoolean).get();
    }

    //waits until the game is over and the endscreen shows the score
    private void waitForEndScreen(FxRobot robot) throws Exception {
        // Polls for up to ten seconds, then waitForFxEvents lets pending FX events finish before
        // the test goes on.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> onFx(() -> robot.lookup((Label label) -> label.getText().startsWith("YOUR SCORE: ")).tryQuery().isPresent()));
        WaitForAsyncUtils.waitForFxEvents();
    }

    //presses SPACE whenever the bird sinks below the middle of the next gap, until done
    private void flyUntil(FxRobot robot, BooleanSupplier done) throws Exception {
        // After twenty seconds the loop stops and the final assertion fails if the condition never
        // came true.
        long end = System.currentTimeMillis() + 20000;
        while (!onFx(done) && System.currentTimeMillis() < end) {
            boolean sinking = onFx(() -> {
                // A top pipe has negative y; the first one whose right edge is still past x 50 is
                // the next to pass, and y + 500 is taken as the gap's middle. For y -300 that is
                // 200, so SPACE is pressed once the bird is below 260; without such a pipe 265 is
                // used.
                double gapTop = pane.getChildren().stream()
                        .filter(node -> node instanceof Rectangle pipe && pipe.getY() < 0 && pipe.getBoundsInParent().getMaxX() > 50)
                        .mapToDouble(node -> ((Rectangle) node).getY() + 500).findFirst().orElse(265);
                return pane.getChildren().stream().anyMatch(node -> node instanceof ImageView && node.getLayoutY() > gapTop + 60);
            });
            if (sinking) {
                robot.push(KeyCode.SPACE);
            }
            // The 40 ms pause limits how often SPACE can be pressed.
            robot.sleep(40);
        }
        assertTrue(onFx(done));
    }

    @Test
    void gameLeftAloneEndsAndSavesScore(FxRobot robot) throws Exception {
        startGame(robot, "junitA");
        waitForEndScreen(robot);
        assertTrue(showsLabel(robot, "GAME OVER") && showsLabel(robot, "YOUR SCORE: 0"));
        // On a running game two ESCAPE presses would pause and resume; here they must change
        // nothing, and one row is saved.
        robot.push(KeyCode.ESCAPE).push(KeyCode.ESCAPE);    //no pause and resume on the endscreen
        assertEquals(1, countRows("junitA"));
    }

    @Test
    void flappingPassesPipesAndScores(FxRobot robot) throws Exception {
        startGame(robot, "junitA");
        flyUntil(robot, () -> showsLabel(robot, "SCORE: 1"));
        // No row yet: the score is stored only when the game ends.
        assertEquals(0, countRows("junitA"));   //still flying after the first pipe pair
        waitForEndScreen(robot);
        // The regex requires a final score of at least 1.
        assertTrue(robot.lookup((Label label) -> label.getText().matches("YOUR SCORE: [1-9]\\d*")).tryQuery().isPresent());
    }

    @Test
    void pauseFreezesAndContinueResumes(FxRobot robot) throws Exception {
        startGame(robot, "junitA");    //left by HAUPTMENÜ, this game must not come back to life
        robot.clickOn("PAUSE");
        // Leaving by HAUPTMENÜ must not save junitA's game, which the zero count at the end
        // checks.
        robot.clickOn("HAUPTMENÜ");
        assertMainMenu(robot);

        startGame(robot, "junitB");
        flyUntil(robot, () -> robot.lookup((Rectangle pipe) -> pipe.getParent() == pane).tryQuery().isPresent());
        // Flapping and pausing at once freezes the bird while it is moving.
        robot.push(KeyCode.SPACE).push(KeyCode.ESCAPE);
        double birdY = bird(robot).getLayoutY();
        double pipeX = firstPipe(robot).getTranslateX();
        // Half a second later neither the bird's height nor the pipe's translateX may have
        // changed.
        robot.sleep(500);
        assertEquals(birdY, bird(robot).getLayoutY());
        assertEquals(pipeX, firstPipe(robot).getTranslateX());

        robot.clickOn("WEITERSPIELEN");
        robot.sleep(100);
        // Pipes move left, so a resumed game shrinks translateX.
        assertTrue(onFx(() -> bird(robot).getLayoutY() != birdY && firstPipe(robot).getTranslateX() < pipeX));
        waitForEndScreen(robot);
        assertEquals(0, countRows("junitA"));
        assertEquals(1, countRows("junitB"));
    }

    @Test
    void restartAndBackToMenuFromEndScreen(FxRobot robot) throws Exception {
        startGame(robot, "junitA");
        waitForEndScreen(robot);
        robot.clickOn("NOCHMAL SPIELEN");
        // The restarted round keeps the acronym and starts with score 0 and only the bird and
        // PAUSE on the pane.
        assertEquals(List.of("HIGHSCORE: 0", "ImageView", "KÜRZEL: junitA", "PAUSE", "SCORE: 0"), shown(robot));

        waitForEndScreen(robot);
        robot.clickOn("ZUM HAUPTMENÜ");
        assertMainMenu(robot);
        // The first round and the restarted one each saved a row.
        assertEquals(2, countRows("junitA"));
    }

    @Test
    void yourScoresListsOnlyOwnRows(FxRobot robot) throws Exception {
        insertRow("Junit", "junitB", 7);
        insertRow("Other", "junitC", 9);
        startGame(robot, "junitB");
        waitForEndScreen(robot);
        robot.clickOn("YOUR SCORES");
        // Only junitB rows are listed, the stored 7 before this game's 0; junitC's 9 is left out.
        assertTrue(showsLabel(robot, "PLAYER\t\tSCORE\n\njunitB\t7\njunitB\t0\n"));

        // Two ZURÜCK buttons exist; the one not directly on the root pane belongs to the endscreen
        // panel.
        robot.clickOn(robot.lookup((Button button) -> button.getText().equals("ZURÜCK") && button.getParent() != pane).queryButton());
        assertTrue(showsLabel(robot, "GAME OVER") && showsLabel(robot, "YOUR SCORE: 0"));

        List<Throwable> errors = new CopyOnWriteArrayList<>();    //what the second opening throws
        // Exceptions thrown on the FX thread reach the default handler, so collecting them there
        // exposes any failure of the second opening.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> errors.add(error));
        robot.clickOn("YOUR SCORES");
        assertEquals(List.of(), errors);
    }
}
