package backend;

/** Community service and events; push, media and the screens opened only by intent (JOBS C9, O1–O3). */
public class ServiceApi implements Backend.Api {
    private Store s;

    @Override
    public void register(Backend b) {
        s = b.store;
    }
}
