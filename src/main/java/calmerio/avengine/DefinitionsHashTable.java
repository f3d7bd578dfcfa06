package calmerio.avengine;

/**
 * DefinitionsHashTable supports hash-based inserts and lookups for the virus dictionary.
 */
class DefinitionsHashTable implements IDatabase {
  
      /**
       * Separate chaining: each slot heads a linked list of the nodes whose hash maps to it.
       */
      private DefinitionNode[] list;
      private int size;
      private int count;
        
      DefinitionsHashTable(int initialSize)
      {
          // size never changes; the table does not grow, so chains lengthen as count passes size.
          this.size = initialSize;
          this.count = 0;
          this.list = new DefinitionNode[initialSize];
      }
      
    /**
     * Insert a virus definition into the dictionary.
     */
    @Override
    public void add(VirusDefinition def)
    {
        // Every insert is counted, duplicates included, and duplicates stay in the chain.
        count++;
        // getHash(size) must return an index from 0 to size - 1.
        int hash = def.getHash(size);
        if(list[hash] == null)
        {
            list[hash] = new DefinitionNode(def);
        }
        else
        {
            DefinitionNode current = list[hash];
            while(current.next != null)
                current = current.next;
            // New entries go at the tail, so find returns the earliest inserted equal definition.
            current.next = new DefinitionNode(def);
        }
    }
    
    /**
     * Returns the definition object if it exists in the table, or null if it does not exist. 
     * @param def the definition object sought after
     * @return the definition object from the database.
     */     
    @Override
    public VirusDefinition find(VirusDefinition def)
    {
        DefinitionNode current = this.list[def.getHash(this.size)];
        while(current != null)
        {      
            if(def.equals(current.value))
                return current.value;
            current = current.next;
        }
        return null;
    }
    
    @Override
    public boolean find(int fileSize)
    {
        // Only checks whether the bucket for this file size holds anything; no definition in it is
        // compared.
        VirusDefinition def = new VirusDefinition(fileSize, null);
        return list[def.getHash(size)] != null;
    }

    /**
     * Returns the number of elements in the hash table. 
     * N.B: A large gap between the table size, and the number of elements will
     * result in linear running time for all operations performed. 
     * @return the number of elements in the hash table. 
     */
    @Override
    public int getCount()
    {
        return this.count;
    }

    @Override
    public void addTest(VirusDefinition def) {
        if(def != null)
            add(def);
    }
}
