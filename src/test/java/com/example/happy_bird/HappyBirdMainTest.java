package com.example.happy_bird;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.PreparedStatement;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.testfx.api.FxRobot;
import org.testfx.framework.junit5.ApplicationExtension;
import org.testfx.framework.junit5.Start;

//Runs HappyBirdMain as start() joins it and clicks its buttons; needs the schema loaded
@ExtendWith(ApplicationExtension.class)
class HappyBirdMainTest {

    private Pane pane;

    @Start
    void start(Stage stage) {
        new HappyBirdMain().start(stage);
        pane = (Pane) stage.getScene().getRoot();
    }

    //removes the rows the tests wrote (their acronyms start with "junit")
    @AfterEach
    void deleteTestRows() throws Exception {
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

    //what a user sees on the pane: the texts of visible nodes inside the 800 x 700 scene, else their type
    private List<String> shown(FxRobot robot) {
        return robot.lookup((Node node) -> node.getParent() == pane && node.isVisible() && node.getLayoutY() < 700).queryAll().stream()
                .map(node -> node instanceof Labeled labeled ? labeled.getText() : node.getTypeSelector()).sorted().collect(Collectors.toList());
    }

    private void assertMainMenu(FxRobot robot) {
        assertEquals(List.of("EINSTELLUNGEN", "HAPPY BIRD", "HIGHSCORES", "START"), shown(robot));
    }

    @Test
    void mainMenuOpensWithThreeButtons(FxRobot robot) {
        assertMainMenu(robot);
    }

    @Test
    void highscoresListBestFiveAndBack(FxRobot robot) throws Exception {
        for (int i = 0; i < 6; i++) {
            insertRow("Junit", "junit" + i, 1000000 + i);
        }
        robot.clickOn("HIGHSCORES");
        String list = robot.lookup((Label label) -> label.getText().startsWith("PLAYER")).queryAs(Label.class).getText();
        assertTrue(list.contains("junit5\t1000005\njunit4\t1000004\njunit3\t1000003\njunit2\t1000002\njunit1\t1000001\n"), list);
        assertFalse(list.contains("junit0"), list);

        robot.clickOn("ZURÜCK");
        assertMainMenu(robot);
    }

    @Test
    void settingsSwitchBackgroundAndBack(FxRobot robot) {
        robot.clickOn("EINSTELLUNGEN");
        assertEquals(List.of("", "", "EINSTELLUNGEN", "SOUND", "Slider", "ZURÜCK"), shown(robot));
        List<Button> backgroundButtons = List.copyOf(robot.lookup((Button button) -> button.getGraphic() instanceof ImageView && button.isVisible()).queryAllAs(Button.class));

        robot.clickOn(backgroundButtons.get(1));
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
        robot.clickOn(robot.lookup(".text-field").nth(1).queryAs(TextField.class)).write("junit1");   //valid acronym, empty name
        robot.clickOn("SPIEL STARTEN");
        assertEquals(startScreen, shown(robot));

        robot.clickOn("ZURÜCK");
        assertMainMenu(robot);
    }
}
