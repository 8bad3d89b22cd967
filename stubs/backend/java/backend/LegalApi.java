package backend;

/** Legal services (JOBS L1–L3). */
public class LegalApi implements Backend.Api {
    private Store s;

    @Override
    public void register(Backend b) {
        s = b.store;
    }
}
