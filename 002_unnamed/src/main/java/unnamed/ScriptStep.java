package unnamed;

// One step of a script (the element type of ScriptParser.steps); no code reads its parts.
public final class ScriptStep {
}
