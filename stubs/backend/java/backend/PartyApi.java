package backend;

/** Party members and visits (JOBS P1–P4). */
public class PartyApi implements Backend.Api {
    private Store s;

    @Override
    public void register(Backend b) {
        s = b.store;
    }
}
