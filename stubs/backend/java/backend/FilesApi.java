package backend;

/** Serves the files the app uploaded (Store.saveImage) back at their paths. */
public class FilesApi implements Backend.Api {
    @Override
    public void register(Backend b) {
        b.fallback(r -> b.store.files.get(r.path));
    }
}
