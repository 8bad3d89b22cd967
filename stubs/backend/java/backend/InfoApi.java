package backend;

/** Information: village affairs, info search, questionnaires and votes (JOBS I1–I4). */
public class InfoApi implements Backend.Api {
    private Store s;

    @Override
    public void register(Backend b) {
        s = b.store;
    }
}
