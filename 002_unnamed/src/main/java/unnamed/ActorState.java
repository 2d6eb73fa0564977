package unnamed;

// One state of an actor: its id and the frames drawn for it
public final class ActorState {
    public int stateId;
    public FrameData[] frames;
}
