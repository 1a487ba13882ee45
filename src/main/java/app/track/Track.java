package app.track;

/** A media track of a player (none are listed by the players here). */
public class Track {
}
