package calmerio.avengine;

/**
 * DefinitionsTree is a binary search tree of virus definitions keyed by size.
 * Definitions of equal size are chained on the node's value.
 */
class DefinitionsTree implements IDatabase {
    
    private int count;
    private DefinitionNode root;
      
    /**
     * The root holds a placeholder of size rootSize and is not counted. Later definitions of that
     * size chain after it.
     */
    DefinitionsTree(int rootSize)
    {
        //Initialize the first node in the tree
        VirusDefinition def = new VirusDefinition("00000000000000000000000000000000:" + rootSize + ":empty");
        this.root = new DefinitionNode(def);
    }
      
    /**
     * Insert a virus definition into the database. 
     */
    @Override
    public void add(VirusDefinition def) {
        count++;
        // Smaller sizes go left and larger go right; the loop ends only after an insert.
        DefinitionNode current = this.root;
        while(true)
        {
            //When a node with the same size exists, the definition is appended
            //to the extension list based on next.
            if(def.size < current.value.size)
            {
                if(current.left == null)
                {
                    current.left = new DefinitionNode(def);
                    break;
                }
                else current = current.left;
            }
            else if(def.size > current.value.size)
            {
                if(current.right == null)
                {
                    current.right = new DefinitionNode(def);
                    break;
                }
                else current = current.right;
            }
            else
            {
                // Equal sizes share one node. The new definition is linked at the tail through
                // VirusDefinition.next, not DefinitionNode.next.
                VirusDefinition next = current.value;
                while(next.next != null)
                {
                    next = next.next;
                }
                next.next = def;
                break;
            }
        }
    }
    /**
     * Returns the definition object if it exists in the tree, or null if it does not exist. 
     * @param def the definition object sought after
     * @return the definition object from the database.
     */     
    @Override
    public VirusDefinition find(VirusDefinition def)
    {
        int size = def.size;
        //When we find the size, we can iterate over the possible extensions
        DefinitionNode current = this.root;
        // Stops on a node of the requested size, or on the last node visited when the needed child
        // is missing. In that case the chain scanned belongs to another size, and equals decides
        // the result.
        while(current.value.size != size)
        {
            //go left
            if(size < current.value.size)
            {
                if(current.left == null) break;
                current = current.left;
            }
            else if (size > current.value.size)
            {
                if(current.right == null) break;
                current = current.right;    
            }
        }
        VirusDefinition next = current.value;
        while(next != null)
        {
            // Every definition in the chain is compared with equals, the root placeholder
            // included.
            if(def.equals(next))
                return next;
            next = next.next;
        }
        return null;
    }

    /**
     * Get the number of elements in the tree. 
     * @return the number of elements in the tree. 
     */
    @Override
    public int getCount()
    {
        return count;
    }

    @Override
    public void addTest(VirusDefinition def) {
        if(def != null)
            add(def);
    }

    @Override
    public boolean find(int fileSize) {
        return false;
    }

}
