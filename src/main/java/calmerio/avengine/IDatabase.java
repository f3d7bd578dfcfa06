package calmerio.avengine;

/**
 * A store of virus definitions that the engine fills while it parses a definitions file and
 * searches while it scans.
 */
interface IDatabase {

    void add(VirusDefinition def);

    void addTest(VirusDefinition def);

    VirusDefinition find(VirusDefinition def);

    boolean find(int fileSize);

    int getCount();
}
