package calmerio.avengine;

import java.util.ArrayList;
import java.util.Collections;

/**
 * DefinitionsArray is a collection of definitions stored in a simple array.
 * 
 * The add method is of constant time, meaning that when parsing the
 * database, little overhead is added. 
 */
public class DefinitionsArray implements IDatabase {

    private ArrayList<VirusDefinition> list;
    
    DefinitionsArray(int initialCap)
    {
        list = new ArrayList<VirusDefinition>(initialCap);
    }
    
    @Override
    public void add(VirusDefinition def)
    {
        list.add(def);
    }
    
    @Override
    public void addTest(VirusDefinition def)
    {        
        if(def != null)
            add(def);
        // Sorting after each insert keeps binarySearch in find valid; add alone never sorts.
        Collections.sort(list);
    }

    /**
     * The find method of DefinitionsArray first examines the first 100 and
     * the last 100 elements in order, for the term. If the term is not found,
     * it performs a log(n) binary search. If that reports index -1, the
     * method returns null. Otherwise, it uses a linear search in the 
     * close vicinity of the found index.
     * @param def - The definition to locate.
     * @return the definition or null.
     */
    @Override
    public VirusDefinition find(VirusDefinition def)
    {
        // def must be non-null. The head and tail scans do not depend on order, so they still find
        // entries in an unsorted list.
        for(int i = 0; i < 100 && i < list.size(); i++)
            if(def.equals(list.get(i)))
                return list.get(i);
        // With 250 entries this checks indices 249 down to 151.
        for(int i = list.size() - 1; i > (list.size() - 100) && i >= 0; i--)
            if(def.equals(list.get(i)))
                return list.get(i);
        //Log(n) search
        int index = Collections.binarySearch(list, def, null);
        if(index == -1)
            return null;
        // binarySearch may land on any entry that compares equal, so equals is tried in a window
        // of up to 11 entries. For index 2 in a list of 10, indices 0 through 7 are checked.
        int start = Math.max(index - 5,0);
        int end = Math.min(index + 5, list.size() - 1);
        for(int i = start; i <= end; i++)
            if(def.equals(list.get(i)))
                return list.get(i);
        return null;
    }

    /**
     * Get the number of definitions stored in the array.
     * @return the number of definitions stored in the array.
     */
    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public boolean find(int fileSize) {
        return false;
    }

}
