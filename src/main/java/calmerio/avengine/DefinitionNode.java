package calmerio.avengine;

/**
 * DefinitionNode exists in order to form the arbitrary structure of the 
 * data-structures used for the dictionary of a virus scanning engine.
 */
class DefinitionNode {
    
    VirusDefinition value;
    /**
     * left and right serve DefinitionsTree; next chains entries within a DefinitionsHashTable
     * bucket.
     */
    DefinitionNode left;
    DefinitionNode right;
    DefinitionNode next;
    DefinitionNode(VirusDefinition value)
    {
        this.value = value;
    }
}
