CREATE TABLE classify (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL
);
CREATE TABLE sentence (
    sid INTEGER PRIMARY KEY,
    classify_id INTEGER NOT NULL REFERENCES classify (id),
    foreign_text TEXT NOT NULL,
    zh TEXT NOT NULL,
    liked INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE record (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    sid INTEGER NOT NULL REFERENCES sentence (sid),
    event TEXT NOT NULL,
    time INTEGER NOT NULL
);
