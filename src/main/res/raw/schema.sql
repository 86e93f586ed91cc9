-- Content database of the app, created by storage.DatabaseHolder on first open.
-- Dates are text "yyyy-MM-dd", times "HH:mm"; ref_date is "yyyy-MM-dd HH:mm".
CREATE TABLE Events (
  _id INTEGER PRIMARY KEY,
  title TEXT, subtitle TEXT, description TEXT,
  photo_suffix TEXT, photo_suffix2 TEXT, photo_credit TEXT, photo_credit2 TEXT,
  link1 TEXT, link2 TEXT, link3 TEXT, link4 TEXT, link5 TEXT, link6 TEXT,
  generic1 TEXT, generic2 TEXT, generic3 TEXT, generic4 TEXT, generic5 TEXT, generic6 TEXT,
  tags TEXT
);
CREATE TABLE Artists (
  _id INTEGER PRIMARY KEY,
  title TEXT, subtitle TEXT, description TEXT, photo_suffix TEXT,
  tags TEXT, sort_order INTEGER
);
CREATE TABLE Venues (
  _id INTEGER PRIMARY KEY,
  title TEXT, subtitle TEXT, description TEXT, photo_suffix TEXT,
  gps_latitude REAL, gps_longitude REAL, pin_image TEXT, pin_color TEXT,
  is_rateable INTEGER DEFAULT 0, tags TEXT
);
-- A show of an object (object_type 0 event, 2 artist) at a venue.
CREATE TABLE Shows (
  _id INTEGER PRIMARY KEY,
  object_id INTEGER NOT NULL, object_type INTEGER NOT NULL DEFAULT 0,
  venue_id INTEGER REFERENCES Venues(_id),
  ref_date TEXT, date_start TEXT, time_start TEXT, date_end TEXT, time_end TEXT,
  link_ticket TEXT, price TEXT, livestream_url TEXT, tags TEXT, sort_order INTEGER
);
-- An artist performing in a show.
CREATE TABLE Performances (
  _id INTEGER PRIMARY KEY,
  show_id INTEGER NOT NULL REFERENCES Shows(_id),
  artist_id INTEGER NOT NULL REFERENCES Artists(_id),
  date_start TEXT, time_start TEXT, date_end TEXT, time_end TEXT
);
-- Shows, for search joins by object_id.
CREATE VIEW ShowsExtended AS SELECT * FROM Shows;
-- The user's favorites: an object (object_type, object_id), optionally one of its shows.
CREATE TABLE Favorites (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  object_type INTEGER NOT NULL, object_id INTEGER NOT NULL, show_id INTEGER,
  UNIQUE (object_type, object_id, show_id)
);
