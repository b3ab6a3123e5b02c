-- Schema for Happy Bird: mariadb -u root < src/main/resources/happybirddb.sql
CREATE DATABASE IF NOT EXISTS happybird;

-- The code reads the columns by position: 1 id, 2 name, 3 punkte, 4 kuerzel
CREATE TABLE IF NOT EXISTS happybird.happybirddb (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(100) NOT NULL,
    punkte INT NOT NULL,
    kuerzel VARCHAR(10) NOT NULL
);

-- The user MariaDB.java connects as
CREATE USER IF NOT EXISTS 'happybird'@'localhost' IDENTIFIED BY 'happybird';
CREATE USER IF NOT EXISTS 'happybird'@'127.0.0.1' IDENTIFIED BY 'happybird';
GRANT SELECT, INSERT, DELETE ON happybird.* TO 'happybird'@'localhost';
GRANT SELECT, INSERT, DELETE ON happybird.* TO 'happybird'@'127.0.0.1';
