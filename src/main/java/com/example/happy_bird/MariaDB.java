package com.example.happy_bird;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class MariaDB {

    //Connection settings (the schema src/main/resources/happybirddb.sql creates database and user)
    private static final String URL = "jdbc:mariadb://localhost:3306/happybird";
    private static final String USER = "happybird";
    private static final String PASSWORD = "happybird";

    public Connection con;  //connection, used for prepared statements
    public Statement st;    //statement for simple queries

    //connects to the database; without a server con and st stay null and every query fails and is printed
    public MariaDB() {
        try {
            con = DriverManager.getConnection(URL, USER, PASSWORD);
            st = con.createStatement();
        } catch (Exception e) {
            System.out.println("Keine Verbindung zur Datenbank");
        }
    }
}
