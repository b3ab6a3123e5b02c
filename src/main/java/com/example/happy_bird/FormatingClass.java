package com.example.happy_bird;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.Pane;

public class FormatingClass {

    //Styles
    private static final String TEXT_STYLE = "-fx-font-size: 16; -fx-font-weight: bold;";
    private static final String HEADLINE_STYLE = "-fx-font-size: 48; -fx-font-weight: bold;";
    private static final String PANEL_STYLE = "-fx-background-color: #FFFDE7; -fx-border-color: #37474F; -fx-border-width: 4;";   //pause and endscreen panel

    //background image over the whole 800 x 700 scene
    public BackgroundImage backgroundFormating(String url) {
        return new BackgroundImage(new Image(url), BackgroundRepeat.NO_REPEAT, BackgroundRepeat.NO_REPEAT,
                BackgroundPosition.DEFAULT, new BackgroundSize(800, 700, false, false, false, false));
    }

    //the menu is generated again on a pane that still holds its nodes, so each is added only once
    private void addToPane(Node node, Pane pane) {
        if (!pane.getChildren().contains(node)) {
            pane.getChildren().add(node);
        }
    }

    //labels are hidden on the main menu; monospace lines up the tabs of the highscore lists
    public void labelsFormating(Label[] labels, Pane pane) {
        for (Label label : labels) {
            label.setStyle(TEXT_STYLE + "-fx-font-family: monospace;");
            label.setVisible(false);
            addToPane(label, pane);
        }
    }

    public void headlineFormating(Label[] headlineLabels, Pane pane) {
        for (Label headline : headlineLabels) {
            headline.setStyle(HEADLINE_STYLE);
            addToPane(headline, pane);
        }
    }

    public void buttonsFormating(Button[] buttons, Pane pane) {
        for (Button button : buttons) {
            button.setStyle(TEXT_STYLE);
            button.setPrefSize(200, 50);
            addToPane(button, pane);
        }
    }

    //background buttons in the settings, each shows a small picture of the background it sets
    public void backgroundButtonsFormating(Button[] backgroundButtons, Pane pane) {
        for (int i = 0; i < backgroundButtons.length; i++) {
            String img = "file:src/main/resources/com/example/happy_bird/pics/Background" + i + ".png";
            backgroundButtons[i].setGraphic(new ImageView(new Image(img, 80, 70, false, true)));
            backgroundButtons[i].setLayoutX(275 + i * 150);
            backgroundButtons[i].setLayoutY(350);
            addToPane(backgroundButtons[i], pane);
        }
    }

    //textfields are hidden on the main menu
    public void textfieldsFormating(TextField[] inputFields, Pane pane) {
        for (TextField feld : inputFields) {
            feld.setStyle(TEXT_STYLE);
            feld.setPrefWidth(250);
            feld.setVisible(false);
            addToPane(feld, pane);
        }
    }

    //soundslider in the settings under the SOUND label, hidden on the main menu
    public void soundSliderFormating(Slider soundSlider, Pane pane) {
        soundSlider.setPrefWidth(250);
        soundSlider.setLayoutX(275);
        soundSlider.setLayoutY(275);
        soundSlider.setVisible(false);
        addToPane(soundSlider, pane);
    }

    //pause panel over the game, its buttons stand at x 100, y 100 to 400
    public void pauseScreenFormating(Pane pause, Label pauseMenuLabel, Label soundLabelPause) {
        pause.setStyle(PANEL_STYLE);
        pause.setPrefSize(400, 500);
        pause.setLayoutX(200);
        pause.setLayoutY(100);

        pauseMenuLabel.setStyle("-fx-font-size: 28; -fx-font-weight: bold;");
        pauseMenuLabel.setLayoutX(100);
        pauseMenuLabel.setLayoutY(30);

        //beside the slider at 100, 150
        soundLabelPause.setStyle(TEXT_STYLE);
        soundLabelPause.setLayoutX(15);
        soundLabelPause.setLayoutY(142);
    }

    //endscreen panel in the style of the pause panel, covering the whole scene
    public void endScreenFormating(Pane endScreen, Pane pause, Label endScreenHeadline, Label currentScoreEndscreenLabel) {
        endScreen.setStyle(PANEL_STYLE);
        endScreen.setPrefSize(800, 700);

        endScreenHeadline.setStyle(HEADLINE_STYLE);
        endScreenHeadline.setLayoutX(100);
        endScreenHeadline.setLayoutY(40);

        currentScoreEndscreenLabel.setStyle(TEXT_STYLE);
        currentScoreEndscreenLabel.setLayoutX(100);
        currentScoreEndscreenLabel.setLayoutY(130);
    }
}
