package backend;

/** Home and mine (JOBS H1–H5). */
public class HomeApi implements Backend.Api {
    private Store s;

    @Override
    public void register(Backend b) {
        s = b.store;
    }
}
