package com.example.happy_bird;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.animation.Transition;
import javafx.animation.TranslateTransition;
import javafx.application.Application;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.Pane;
import javafx.scene.paint.ImagePattern;
import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;
import javafx.util.Duration;

public class HappyBirdMain extends Application {

    //Instantiation

    private final FormatingClass formatingClass = new FormatingClass(); // new FormatingClass

    private final Button endscreenTest = new Button("Endscreentest");    // test button to go to endscreen!
    private final MariaDB datenbank = new MariaDB();    //new objekt Datenbank

    private final Pane pane = new Pane();   //Pane
    private final Pane pause = new Pane();  //Pane for pausescreen / settings
    private final Pane endScreen = new Pane();  //Pane for endscreen

    /**
     * All layout values and the pipe path are based on this 800 x 700 coordinate space.
     */
    private final Scene scene = new Scene(pane, 800, 700);  //Scene with Pane

    //Labels
    private final Label nameLabel = new Label("NAME");  //Label for the Textfield of the name
    private final Label acronymLabel = new Label("KÜRZEL");  //Label for the Textfield of the acronym
    private final Label headline = new Label("HAPPY BIRD"); //Headline
    private final Label soundLabel = new Label("SOUND"); //Soundlabel
    private final Label currentScoreLabel = new Label("SCORE: "); //currentscore
    private final Label highscoreLabel = new Label("HIGHSCORE: ");   //highscorelabel
    private final Label pauseMenuLabel = new Label("PAUSE");
    private final Label soundLabelPause = new Label("SOUND");    //soundlabel pause/settings
    private final Label highscoreMenuLabel = new Label();   //Label for highscore in menuscreen
    private final Label currentScoreEndscreenLabel = new Label("YOUR SCORE: ");
    private final Label endScreenHeadline = new Label("GAME OVER");

    //Arrays
    private final Label[] labels = {nameLabel, acronymLabel, soundLabel, currentScoreLabel, highscoreLabel, highscoreMenuLabel}; // Array for labels (used in formatingClass)
    private final Label[] headlineLabels = {headline};

    //Buttons
    private final Button startButton = new Button("START"); //StartButton
    private final Button highscoresButton = new Button("HIGHSCORES");    //Highscores Button
    private final Button settingsButton = new Button("EINSTELLUNGEN");   //Settings Button
    private final Button startGameButton = new Button("SPIEL STARTEN");   //Start button in game
    private final Button menuButton = new Button("ZURÜCK");   //back to menuscreen
    private final Button pauseButton = new Button("PAUSE");    //Pausebutton
    private final Button continueButton = new Button("WEITERSPIELEN");    //continueButton
    private final Button settingsButtonPause = new Button("EINSTELLUNGEN");   //SettingsButtonPause
    private final Button menuButtonPause = new Button("HAUPTMENÜ");   //back to main menu from pause
    private final Button backButtonPause = new Button("ZURÜCK");  //back button in pause settings
    private final Button background1 = new Button();  //backgroundbutton1
    private final Button background2 = new Button();  //backgroundbutton2
    private final Button backMenuButton = new Button("ZUM HAUPTMENÜ");
    private final Button restartGameButton = new Button("NOCHMAL SPIELEN");
    private final Button personalHighscoresButton = new Button("YOUR SCORES");
    private final Button backEndscreenButton = new Button("ZURÜCK");

    //Arrays
    private final Button[] buttons = {startButton, highscoresButton, settingsButton, startGameButton, menuButton, pauseButton, continueButton, settingsButtonPause, menuButtonPause, backButtonPause, backMenuButton, restartGameButton, personalHighscoresButton, backEndscreenButton};
    private final Button[] pauseButtons = {continueButton, settingsButtonPause, menuButtonPause, backButtonPause};   //Array for buttons (used in formatingClass)
    private final Button[] backgroundButtons = {background1, background2};   //Array for background-Buttons
    private final Button[] endscreenButtons = {backMenuButton, restartGameButton, personalHighscoresButton, backEndscreenButton};
    //Textfields
    private final TextField name = new TextField(); //Textfield for the name
    private final TextField acronym = new TextField();  //Textfield for the acronym

    // First TextField = name
    // Second TextField = acronym
    private final TextField[] inputFields = {name, acronym};    //Array for Textfields (used in formatingClass)

    //Slider
    private final Slider soundSlider = new Slider(); //new Soundslider (used from formatingClass later)
    private final Slider soundSliderPause = new Slider();   //soundslider in pausescreen

    //Images
    private final Image bird = new Image("file:src/main/resources/com/example/happy_bird/pics/bird.png", 50, 35, false, false);
    private final Image pipeTop = new Image("file:src/main/resources/com/example/happy_bird/pics/PipeTop.png");
    private final Image pipeBottom = new Image("file:src/main/resources/com/example/happy_bird/pics/PipeBottom.png");

    //Varibales
    private boolean menuScreenRunning;
    private boolean gameRunning;

    private TranslateTransition top;
    private TranslateTransition bottom;

    private Timeline timeline;

    private final ArrayList<Transition> transitions = new ArrayList<>();

    private Timeline birdTimeline;  //moves the bird and checks pipes and scene edges
    private double birdSpeed;   //falling speed of the bird, negative upwards
    private int score;  //pipe pairs passed in the current game

    //Main-mehod calls the start-method
    public static void main(String[] args) {
        launch(args);
    }

    //generates Menuescreen and Buttonevents
    public void start(Stage stage) {
        stage.setTitle("Happy Bird");
        stage.setScene(scene);

        generateMenueScreen();  //generates the menue

        startButton.setOnAction(event -> startButtonClick());   //start button click
        settingsButton.setOnAction(event -> settingsButtonClick());   //settings button click
        highscoresButton.setOnAction(event -> highscoresButtonClick());   //highscore button click
        menuButton.setOnAction(event -> menuButtonClick());   //backbutton from submenus click
        // Only the first click runs this handler, because startButtonClick replaces it.
        startGameButton.setOnAction(event -> {  //Start Game
            gameRunning = true; //true cause the game now starts
            startGameButtonClick(); //checks the input and starts the game
        });

        // SPACE lets the bird flap; this filter takes it before a focused button can fire
        scene.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
            if (event.getCode() == KeyCode.SPACE) {
                birdSpeed = -7;
                event.consume();
            }
        });

        stage.show();

    }

    public Rectangle[] createPipes() {
        // Math.random() * 200 gives 0 up to just under 200, so y runs from -300 to -101 and the
        // top pipe's lower edge (y + 500) lands between 200 and 399.
        int y = (int) (Math.random() * 200) - 300;   //Y-Position randomly

        Rectangle topPipe = new Rectangle(900, y, 91, 500);   //upper pipe
        // This pipe starts 650 below the top pipe's y, and the top pipe is 500 tall, so the gap is
        // always 150 px. For y = -200 the top pipe ends at 300 and this one begins at 450.
        Rectangle bottomPipe = new Rectangle(900, y + 400 + 250, 91, 500);  //bottom pipe with random y start-point

        topPipe.setFill(new ImagePattern(pipeTop)); //sets image
        bottomPipe.setFill(new ImagePattern(pipeBottom));

        // These fields are overwritten on every call, and the timeline plays them right after this
        // method returns, so they always refer to the newest pair.
        top = new TranslateTransition();    //new transition for pipes
        bottom = new TranslateTransition();

        top.setNode(topPipe);   //sets node to pipe
        top.setDuration(Duration.seconds(7));   //sets duration
        // Starting from x 900, a shift of -1100 ends at -200, so the 91 px wide pipe has fully
        // left the 800 px scene before it is removed. Over 7 s that is about 157 px per second.
        top.setToX(-1100);  //x-target
        top.setOnFinished(event -> pane.getChildren().remove(topPipe)); //removes only that pipe object when the animation is finished

        bottom.setNode(bottomPipe);
        bottom.setDuration(Duration.seconds(7));
        bottom.setToX(-1100);
        bottom.setOnFinished(event -> pane.getChildren().remove(bottomPipe));


        Rectangle[] pipes = {topPipe, bottomPipe};

        // add transitions into an arraylist
        transitions.add(top);
        transitions.add(bottom);

        return pipes;
    }

    //creates strartscreen
    public void generateMenueScreen() {
        dataQuery();    //showing database content in console

        //Mainpage Background
        menuScreenRunning = true;  //true cause the menuscreen is running
        String img = "file:src/main/resources/com/example/happy_bird/pics/Background0.png";
        BackgroundImage backgroundImage = formatingClass.backgroundFormating(img);
        Background background = new Background(backgroundImage);  //calls the background formating out from the formatingClass
        //Image for the menu-page!
        pane.setBackground(background); //sets Background for the pane!

        //Labels
        formatingClass.labelsFormating(labels, pane);   //calls the labelformating funktion out from the formatingClass
        formatingClass.headlineFormating(headlineLabels, pane);    //calls the headline formatingfunktion out from the formatingClass

        //Labels
        headline.setText("HAPPY BIRD"); //Sets Text headline

        // Labels are stacked 150 px apart starting at 225 (225, 375, 525, ...). The text fields
        // below start 65 px lower, at 290, so each sits under its label.
        int yPositionLabels = 225;
        for (Label label : labels) {
            label.setLayoutX(275);
            label.setLayoutY(yPositionLabels);
            yPositionLabels += 150;
        }

        headline.setLayoutX(250);
        headline.setLayoutY(100);
        headline.setVisible(true);

        // Moves the sound label to the first row instead of its place in the stack.
        soundLabel.setLayoutY(225);

        //Buttons
        formatingClass.buttonsFormating(buttons, pane);   //calls the buttonformating funktion out from the formatingClass
        // Buttons are stacked 100 px apart starting at 225. Those that must not show at first are
        // hidden right after the loop.
        int yPositionButtons = 225;
        for (Button button : buttons) {
            button.setLayoutX(300);
            button.setLayoutY(yPositionButtons);
            yPositionButtons += 100;
            button.setVisible(true);
        }
        // Bottom-right corner of the 800 x 700 scene, the same spot the pause button uses during
        // play.
        menuButton.setLayoutX(575);
        menuButton.setLayoutY(625);
        menuButton.setVisible(false);

        startGameButton.setVisible(false);
        continueButton.setVisible(false);
        settingsButtonPause.setVisible(false);

        //Buttons for the settings (Background 1/2)
        formatingClass.backgroundButtonsFormating(backgroundButtons, pane);   //calls the background button formating funktion out from the formatingClass
        background1.setVisible(false);
        background2.setVisible(false);

        //Textfields
        formatingClass.textfieldsFormating(inputFields, pane);   //calls the textfield formating funktion out from the formatingClass
        int yPositionInputFields = 290;
        for (TextField feld : inputFields) {
            feld.setLayoutX(275);
            feld.setLayoutY(yPositionInputFields);
            yPositionInputFields += 150;
        }

        //Soundslider
        formatingClass.soundSliderFormating(soundSlider, pane);  //calls the slider formating funktion out of the formatingClass
    }

    //creates inside of the Game itself
    public void generateGameScreen() {
        menuScreenRunning = false;  //false cause the menuscreen isn't running
        // Queried once per game start and not refreshed during play.
        int playerhighscore = getPlayerHighscore(); //stored highscore of the current player

        highscoreLabel.setText("HIGHSCORE: " + playerhighscore); //sets text of the current playerhighscore
        // nameLabel is reused to show the acronym during play; startButtonClick sets its text back
        // to "NAME".
        nameLabel.setText("KÜRZEL: "+ acronym.getText());   //sets user-input

        for (TextField feld : inputFields) {
            feld.setVisible(false);  //hides input fields
        }

        for (Label label : labels) {
            label.setVisible(false);
        }

        headline.setVisible(false);

        nameLabel.setLayoutX(10);
        nameLabel.setLayoutY(10);
        nameLabel.setVisible(true);

        currentScoreLabel.setLayoutX(540);
        currentScoreLabel.setLayoutY(10);
        currentScoreLabel.setVisible(true);

        highscoreLabel.setLayoutX(540);
        highscoreLabel.setLayoutY(70);
        highscoreLabel.setVisible(true);

        pauseButton.setLayoutX(575);
        pauseButton.setLayoutY(625);
        pauseButton.setVisible(true);

        startGameButton.setVisible(false);
        menuButton.setVisible(false);

        ImageView birdView = new ImageView(bird);

        pane.getChildren().add(birdView);

        birdView.setLayoutY(325);
        birdView.setLayoutX(50);

        transitions.clear();    //drops the pipe animations of an earlier game
        birdSpeed = 0;
        score = 0;
        currentScoreLabel.setText("SCORE: " + score);

        // moves the bird every 20 ms; touching a pipe or leaving the scene ends the game
        birdTimeline = new Timeline(new KeyFrame(Duration.millis(20), (ev) -> {
            birdSpeed += 0.5;   //gravity
            birdView.setLayoutY(birdView.getLayoutY() + birdSpeed);
            boolean hit = birdView.getLayoutY() < 0 || birdView.getLayoutY() + bird.getHeight() > 700;
            for (Node node : pane.getChildren()) {
                if (node instanceof Rectangle pipe) {
                    hit = hit || pipe.getBoundsInParent().intersects(birdView.getBoundsInParent());
                    // a pair counts once, when its top pipe (the one starting above the scene) is behind the bird
                    if (pipe.getY() < 0 && pipe.getUserData() == null && pipe.getBoundsInParent().getMaxX() < birdView.getLayoutX()) {
                        pipe.setUserData(true);
                        score++;
                        currentScoreLabel.setText("SCORE: " + score);
                    }
                }
            }
            if (hit) {
                gameOver();
            }
        }));
        birdTimeline.setCycleCount(Animation.INDEFINITE);
        birdTimeline.play();

        // spawns a new pair of pipes every two seconds
        timeline = new Timeline(
                new KeyFrame(
                        Duration.seconds(2),
                        (ev) -> {
                            // The first pair appears two seconds after start, then one every two
                            // seconds. At the pipe speed, that spaces pairs about 314 px apart.
                            Rectangle[] pipesTopBottom = createPipes();
                            for (Rectangle pipe : pipesTopBottom) {
                                pane.getChildren().add(pipe);
                            }
                            // createPipes has just set top and bottom, so only the new pair starts
                            // here.
                            top.play();
                            bottom.play();
                        }

                )
        );
        timeline.setCycleCount(Animation.INDEFINITE);
        timeline.play();
    }

    //stops the game, saves the score and opens the endscreen
    public void gameOver() {
        birdTimeline.stop();
        timeline.stop();
        for (Transition transition : transitions) {
            transition.stop();
        }
        // bird and pipes are removed, so a restart or the menu starts clean
        pane.getChildren().removeIf(node -> node instanceof Rectangle || node instanceof ImageView);
        menuScreenRunning = true;   //no pause on the endscreen

        writeIntoDatabase(score);
        currentScoreEndscreenLabel.setText("YOUR SCORE: " + score);
        endScreen.getChildren().clear();    //generateEndScreen adds its nodes again
        generateEndScreen();
    }

    //startbutton from menuscreen called this function
    public void startButtonClick() {
        headline.setText("START");
        nameLabel.setText("NAME");
        startGameButton.setText("SPIEL STARTEN");   //the endscreen renamed it

        for (Button button : buttons) {
            button.setVisible(false);
        }
        menuButton.setVisible(true);
        startGameButton.setVisible(true);
        startGameButton.setLayoutY(520);
        for (TextField feld : inputFields) {
            feld.setVisible(true);
        }

        for (Label label : labels) {
            label.setVisible(true);
        }

        highscoreLabel.setVisible(false);
        currentScoreLabel.setVisible(false);

        soundLabel.setVisible(false);
        highscoreMenuLabel.setVisible(false);

        // Replaces the handler set in start(), so clicks from here on leave gameRunning unchanged.
        startGameButton.setOnAction(event -> startGameButtonClick());
    }

    //settingsbutton from menuscreen called this function
    public void settingsButtonClick() {
        headline.setText("EINSTELLUNGEN");

        startButton.setVisible(false);
        highscoresButton.setVisible(false);
        settingsButton.setVisible(false);

        menuButton.setVisible(true);

        soundSlider.setVisible(true);   //SliderVisability
        soundLabel.setVisible(true);

        background1.setVisible(true);
        background2.setVisible(true);

        background1.setOnAction(event -> {
            String img = "file:src/main/resources/com/example/happy_bird/pics/Background0.png";
            Background background = new Background(formatingClass.backgroundFormating(img));  //calls the background formating out from the formatingClass
            //Image for the menu-page!
            pane.setBackground(background); //sets Background for the pane!
        });
        background2.setOnAction(event -> {
            String img = "file:src/main/resources/com/example/happy_bird/pics/Background1.png";
            Background background = new Background(formatingClass.backgroundFormating(img));  //calls the background formating out from the formatingClass
            //Image for the menu-page!
            pane.setBackground(background); //sets Background for the pane!
        });

    }

    //settingsclick from pausescreen
    public void settingsButtonPauseClick() {

        pauseMenuLabel.setText("EINSTELLUNGEN");

        // pauseButtons includes backButtonPause, so it is hidden here along with the others and
        // shown again just below.
        for (Button button : pauseButtons) {
            button.setVisible(false);
        }

        backButtonPause.setVisible(true);
        backButtonPause.setLayoutY(300);

        soundSliderPause.setPrefSize(200, 5);
        soundSliderPause.setLayoutX(100);
        soundSliderPause.setLayoutY(150);
        soundSliderPause.setVisible(true);
        soundLabelPause.setVisible(true);

        // This handler is set again on every visit to pause settings. It shows all pause buttons
        // and then hides backButtonPause again, since that button is one of them.
        backButtonPause.setOnAction(event -> {
            pauseMenuLabel.setText("PAUSE");

            for (Button button : pauseButtons) {
                button.setVisible(true);
            }

            backButtonPause.setVisible(false);
            soundSliderPause.setVisible(false);
            soundLabelPause.setVisible(false);
        });

    }

    //highscoresbutton from menuscreen called this function
    public void highscoresButtonClick() {
        headline.setText("HIGHSCORES");

        highscoreMenuLabel.setLayoutX(275);
        highscoreMenuLabel.setLayoutY(225);

        highscoreMenuLabel.setPrefHeight(300);
        highscoreMenuLabel.setPrefSize(250, 250);

        highscoreMenuLabel.setVisible(true);

        String bestFiveHighscores = calculateHighscores();
        System.out.println(bestFiveHighscores);
        highscoreMenuLabel.setText(bestFiveHighscores);

        startButton.setVisible(false);
        highscoresButton.setVisible(false);
        settingsButton.setVisible(false);

        menuButton.setVisible(true);

    }

    //menubutton to go back to the menuscreen
    public void menuButtonClick() {
        headline.setText("HAPPY BIRD");

        startButton.setVisible(true);
        highscoresButton.setVisible(true);
        settingsButton.setVisible(true);

        menuButton.setVisible(false);
        startGameButton.setVisible(false);
        
        highscoreMenuLabel.setVisible(false);

        background1.setVisible(false);
        background2.setVisible(false);

        soundSlider.setVisible(false);

        for (TextField feld : inputFields) {
            feld.setVisible(false);
        }

        for (Label label : labels) {
            label.setVisible(false);
        }


    }

    //startgame button in menuscreen called this function
    public void startGameButtonClick() {

        if (correctName() && correctAcronym()) {

            generateGameScreen();

            pauseButton.setOnAction(event -> {
                // This guard stops pause from toggling while the menu is showing.
                // menuScreenRunning only becomes false in generateGameScreen.
                if (!menuScreenRunning){
                    pauseButtonClick(gameRunning);
                    gameRunning = !gameRunning;
                }
            });

            // Escape and the pause button run the same toggle. Calling setOnKeyPressed again on a
            // later start replaces the previous handler rather than adding a second one.
            scene.setOnKeyPressed(event -> {
                if (event.getCode() == KeyCode.ESCAPE) {
                    if (!menuScreenRunning){
                        pauseButtonClick(gameRunning);
                        gameRunning = !gameRunning;
                    }
                }
            });
        }
        else {
            System.out.println("Name oder Kürzel falsch!");
        }
    }

    public void continueButtonClick() {

        // closes the pause screen and resumes pipes, spawning and bird, as a second pause press does
        pauseButtonClick(true);
        // Resetting to false makes the next pause press or Escape take the opening branch again
        // instead of the resume branch.
        gameRunning = false;

    }

    private void menuButtonPauseClick() {

        pause.getChildren().clear();
        // Removes every node from the main pane, including the bird, the pipes and the pause pane.
        // The menu handler calls generateMenueScreen right after this.
        pane.getChildren().clear();
        gameRunning = false;
    }

    /**
     * Opens the pause screen when gameRuns is false and closes it when true. The pause button and
     * Escape flip gameRunning after the call, so repeated presses alternate; continueButtonClick
     * resets it to false.
     */
    public void pauseButtonClick(Boolean gameRuns) { // gameRuns = gameRunning


        // Formatting runs on every open, because the pause pane's children are cleared on each
        // close and rebuilt below.
        formatingClass.pauseScreenFormating(pause, pauseMenuLabel, soundLabelPause);

        if (!gameRuns) {
            pauseButton.setVisible(false);

            pause.setVisible(true);
            int yPosition = 100;
            for (Button button : pauseButtons) {
                button.setLayoutX(100);
                button.setLayoutY(yPosition);
                yPosition += 100;
                // A node can have only one parent, so adding it here takes the button out of any
                // other pane it was in.
                pause.getChildren().add(button);
                button.setVisible(true);
            }

            backButtonPause.setVisible(false);

            pause.getChildren().add(pauseMenuLabel);

            soundSliderPause.setVisible(false);
            pause.getChildren().add(soundSliderPause);

            soundLabelPause.setVisible(false);
            pause.getChildren().add(soundLabelPause);

            pane.getChildren().add(pause);

            // EventListener für PauseButtons

            // continue-button
            continueButton.setOnAction(event -> continueButtonClick());

            // menu-button
            menuButtonPause.setOnAction(event -> {
                menuButtonPauseClick();
                generateMenueScreen();
            });

            // settings-button
            settingsButtonPause.setOnAction(event -> {
                settingsButtonPauseClick();
            });

            // pause pipes
            for (Transition transition : transitions) {
                // Pausing keeps each pipe where it is, so play() below continues from that
                // position.
                transition.pause();
                System.out.println(transition.toString());
            }
            // pause pipe spawning
            timeline.pause();
            birdTimeline.pause();

        } else {
            pauseButton.setVisible(true);
            pause.setVisible(false);

            pause.getChildren().clear();
            pane.getChildren().remove(pause);

            // continue transitions
            for (Transition transition : transitions) {
                transition.play();
            }
            // Spawning resumes from the point in the two-second cycle where it was paused.
            timeline.play();
            birdTimeline.play();
        }

    }

    //prints database content
    public void dataQuery() {
        String dataquery = "SELECT * FROM happybirddb;";
        // Any failure, including a missing table, is caught and only printed, so the menu still
        // opens.
        try (ResultSet rs = datenbank.st.executeQuery(dataquery)
        ) {
            while (rs.next()) {
                System.out.println(rs.getString(1) + " " + rs.getString(2)
                        + " " + rs.getString(3) + " " + rs.getString(4));
            }
        } catch (Exception e) {
            System.out.println("Falsche Abfrage");
        }

    }

    //gets the highscore of the concrete player
    public int getPlayerHighscore() {
        int highscore = 0;
        String playeracronym = acronym.getText();

        //Select

        String sql = "SELECT MAX(punkte) FROM happybirddb WHERE kuerzel = ?;";

        System.out.println(sql);
        try (PreparedStatement ps = datenbank.con.prepareStatement(sql)) {
            ps.setString(1, playeracronym);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // MAX returns one row even when nothing matches. Its value is SQL NULL then,
                    // and getInt yields 0, so a new player shows 0.
                    highscore = rs.getInt(1);
                }
            }
        } catch (Exception e) {
            System.out.println("Falsche Abfrage");
        }

        // Any database failure also leaves 0 here.
        return highscore;
    }

    // return a string with the best five highscores

    public String calculateHighscores() {

        String bestFiveHighscores = "PLAYER\t\tSCORE\n" + "\n"; // header of highscore

        String sql = "SELECT * FROM happybirddb ORDER BY punkte DESC LIMIT 5;";


        try (ResultSet rs = datenbank.st.executeQuery(sql)
        ) {
            while (rs.next()) {
                // Columns are read by position, 4 then 3, under the PLAYER and SCORE header, so
                // the output depends on the table's column order.
                bestFiveHighscores += (rs.getString(4) + "\t" + rs.getString(3) + "\n");
            }
        } catch (Exception e) {
            System.out.println("Falsche Abfrage");
        }

        // With no rows or a failed query, only the header is returned. LIMIT 5 caps the list at
        // five entries.
        return bestFiveHighscores;
    }

    public String calculatePersonalHighscores() {
        String bestFiveHighscores = "PLAYER\t\tSCORE\n" + "\n"; // header of highscore

        String currentPlayer = acronym.getText();

        String sql = "SELECT * FROM happybirddb WHERE kuerzel = ? ORDER BY punkte DESC LIMIT 5;";

        try (PreparedStatement ps = datenbank.con.prepareStatement(sql)) {
            ps.setString(1, currentPlayer);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Uses the same column positions as calculateHighscores, limited to rows whose
                    // kuerzel matches the current acronym field.
                    bestFiveHighscores += (rs.getString(4) + "\t" + rs.getString(3) + "\n");
                }
            }
        } catch (Exception e) {
            System.out.println("Falsche Abfrage");
        }

        return bestFiveHighscores;
    }

    //writes the player's score into the database
    public void writeIntoDatabase(int points) {

        String playername = name.getText();
        String playeracronym = acronym.getText();

        //Insert into

        String sql = "INSERT INTO happybirddb (name, kuerzel, punkte) VALUES (?, ?, ?);";

        // Name and acronym are read from the text fields at call time, not as they were when the
        // game started.
        try (PreparedStatement ps = datenbank.con.prepareStatement(sql)) {
            ps.setString(1, playername);
            ps.setString(2, playeracronym);
            ps.setInt(3, points);

            ps.execute();

        } catch (Exception e) {
            // A failed insert is only printed; the caller gets no signal of it.
            System.out.println("Insert fehlschlagen");
        }
    }

    //checks the inputfields of the name
    public boolean correctName() {
        String nametext = name.getText();

        // The pattern also accepts the empty string, so emptiness is checked separately below.
        if (!nametext.matches("[a-zA-ZÄÖÜäöüß ]*")) {
            System.out.println("Fehler Schreibweise Name");
            return false;
        }

        if (nametext.length() > 0) {
            // The first character must be an ASCII capital. A leading space or a capital umlaut
            // such as Ä is rejected, even though the pattern above allows them.
            if (!(nametext.charAt(0) >= 'A' && nametext.charAt(0) <= 'Z')) {
                System.out.println("Fehler Schreibweise Name 1. Buchstabe");
                return false;
            }
        } else {
            System.out.println("Name leer");
            return false;
        }
        return true;
    }

    //checks the inputfield of the acronym
    public boolean correctAcronym() {
        String acronymtext = acronym.getText();

        System.out.println(acronymtext.length());
        System.out.println(acronymtext);

        // Length is checked first, so the pattern below never sees an empty string. Accepted
        // acronyms are 3 to 10 ASCII letters or digits.
        if (acronymtext.length() < 3 || acronymtext.length() > 10) {
            System.out.println("Fehler Länge Kürzel");
            return false;
        }
        if (!acronymtext.matches("[A-Za-z0-9]*")) {
            System.out.println("Fehler Schreibweise Kürzel");
            return false;
        }
        return true;
    }

    public void generateEndScreen() {
        formatingClass.endScreenFormating(endScreen, pause, endScreenHeadline, currentScoreEndscreenLabel);

        nameLabel.setVisible(false);
        highscoreLabel.setVisible(false);
        pauseButton.setVisible(false);
        currentScoreLabel.setVisible(false);

        // add Pane with background and buttons
        endScreen.setVisible(true);
        endScreen.getChildren().add(endScreenHeadline);
        endScreenHeadline.setVisible(true);

        endScreen.getChildren().add(currentScoreEndscreenLabel);
        currentScoreEndscreenLabel.setVisible(true);

        // The four end-screen buttons are placed at y 200, 300, 400 and 500. The back button among
        // them is hidden again below until personal scores are shown.
        int yPosition = 200;
        for (Button button : endscreenButtons) {
            button.setLayoutX(100);
            button.setLayoutY(yPosition);
            yPosition += 100;
            endScreen.getChildren().add(button);
            button.setVisible(true);
        }

        pane.getChildren().add(endScreen);

        // event listeners of menu button
        backEndscreenButton.setVisible(false);
        backMenuButton.setOnAction(event -> backMenuButtonClick());
        personalHighscoresButton.setOnAction(event -> personalHighscoresButtonClick());
        restartGameButton.setOnAction(event -> restartGameButtonClick());

        // headline
        headline.setVisible(true);
        headline.setText("GAME OVER");

        startGameButton.setVisible(true);
        startGameButton.setText("NEU STARTEN");

        menuButton.setVisible(true);
        personalHighscoresButton.setVisible(true);

    }

    private void restartGameButtonClick() {

        // startGameButtonClick does not remove the end screen, so it is taken off here first.
        pane.getChildren().remove(endScreen);
        // Validation runs again on the name and acronym fields, which still hold the previous
        // input.
        startGameButtonClick();

    }

    private void personalHighscoresButtonClick() {

        for (Button button : endscreenButtons) {
            button.setVisible(false);
        }

        backEndscreenButton.setVisible(true);
        endScreenHeadline.setText("YOUR HIGHSCORES");
        currentScoreEndscreenLabel.setVisible(false);
        highscoreMenuLabel.setLayoutX(275);
        highscoreMenuLabel.setLayoutY(225);

        highscoreMenuLabel.setPrefHeight(300);
        highscoreMenuLabel.setPrefSize(250, 250);

        highscoreMenuLabel.setVisible(true);
        // Adding the label here moves it out of any pane it was in before; on a second opening
        // it is already in the end screen and is not added again.
        if (!endScreen.getChildren().contains(highscoreMenuLabel)) {
            endScreen.getChildren().add(highscoreMenuLabel);
        }

        String personalBestScores = calculatePersonalHighscores();

        highscoreMenuLabel.setText(personalBestScores);

        // Going back shows all four end-screen buttons and then hides the back button again,
        // restoring the state generateEndScreen leaves.
        backEndscreenButton.setOnAction(event -> {

            endScreenHeadline.setText("GAME OVER");

            for (Button button : endscreenButtons) {
                button.setVisible(true);
            }

            currentScoreEndscreenLabel.setVisible(true);

            highscoreMenuLabel.setVisible(false);

            backEndscreenButton.setVisible(false);

        });
    }

    private void backMenuButtonClick() {

        // Taken off the main pane before the menu is rebuilt, because generateMenueScreen does not
        // remove it.
        pane.getChildren().remove(endScreen);
        generateMenueScreen();

    }



}
