/*
 * Reads and writes the header block at the start of a signature database stream: a 4-byte
 * little-endian length masked with 0x33333333, followed by that many body bytes, each XORed with
 * 0x33. The constructor, reached through deserialize, unmasks the body and readBob walks it field
 * by field into the nested records held in binaryObject, which the getters and setters then read
 * or change. serialize allocates length plus four bytes and writeBob writes the same fields back
 * in the same order, without the XOR mask. Edits that make the strings longer can overflow that
 * buffer.
 */
package calmerio.avengine;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Date;

/** The header part of a signature database file. */
class DatabaseHeader 
{
    /**
     * Unmasked byte count of the header body, not counting the 4-byte length prefix.
     */
    public int length;
    private binary_object binaryObject;
    
    private DatabaseHeader(FileInputStream fis) throws IOException 
    {
        byte[] src = new byte[4];
        int read = fis.read(src);
        if(read != 4)
                throw new IOException("Failed to read header length: Read bytes = " + read);
        // Example: stored bytes 73 33 33 33 read little-endian as 0x33333373, and XOR with
        // 0x33333333 leaves 0x40, so the body is 64 bytes.
        ByteBuffer headerlen = ByteBuffer.wrap(src).order(ByteOrder.LITTLE_ENDIAN);
        this.length =  headerlen.getInt() ^ 0x33333333;

        // The length is checked against the bytes left in the file before allocating, so a corrupt
        // prefix cannot request a huge array; a set top bit after unmasking makes it negative.
        long remaining = fis.getChannel().size() - fis.getChannel().position();
        if(this.length < 0 || this.length > remaining)
                throw new IOException("Invalid header length: " + this.length);

        src = new byte[this.length];
        // A single read returning fewer bytes than requested is treated as failure rather than
        // retried.
        read = fis.read(src);      
        if(read != this.length)
                throw new IOException("Failed to read header content.");

        for(int i = 0 ; i < this.length ; i++)
        {
            src[i] ^= 0x33;
        }

        ByteBuffer buff = ByteBuffer.wrap(src).order(ByteOrder.LITTLE_ENDIAN);
        binaryObject = readBob(buff);
    }

    String getOriginalFileName()
    {
        return this.binaryObject.original_filename.string_obj;
    }
       
    long getRawDate()
    {
        return this.binaryObject.raw_date;
    }
    
    void setRawDate(long rawDate)
    {
        this.binaryObject.raw_date = rawDate;
    }
    
    int getVersion()
    {
        if(this.binaryObject != null)
            return this.binaryObject.version;
        else return 0;
    }
    
    void setVersion(int version)
    {
        this.binaryObject.version = version;
    }
    
    String getFileName()
    {
        return this.binaryObject.filename.string_obj;
    }    
    
    Date getBuildDate()
    {
        // Only the low 62 bits hold the tick count, and a fixed offset is subtracted from it.
        long rawDate = this.binaryObject.raw_date;
        //only the low 62 bits are used for the date; the top two bits are masked off
        rawDate = (rawDate & 0x3FFFFFFFFFFFFFFFL) - 621355968000000000L;
        //convert 100 ns ticks into milliseconds for java
        rawDate /= 1000;
        // Dividing by 1000 and then by 10 is 10000 in total, so 15000 ticks become 1 ms, with
        // integer division truncating.
        rawDate /= 10 ;
        return new Date(rawDate);
    }    
    
    int getFLevel()
    {
        return this.binaryObject.flevel;
    }    

    static DatabaseHeader deserialize(FileInputStream fis) throws IOException
    {
        return new DatabaseHeader(fis);
    }
    
    byte[] serialize()
    {
        // The capacity is the original body size plus the prefix, so writeBob must not emit more
        // bytes than were read.
        ByteBuffer bb = ByteBuffer.allocate(this.length + 4).order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(this.length);
        return writeBob(bb);
    }
        
    /**
     * Relative reads advance the buffer in file order, so a body shorter than the fields throws
     * BufferUnderflowException.
     */
    private binary_object readBob(ByteBuffer buffer)      
    {
        this.binaryObject = new binary_object();
        this.binaryObject.header.record_type = buffer.get();
        this.binaryObject.header.root_id = buffer.getInt();
        this.binaryObject.header.header_id = buffer.getInt();
        this.binaryObject.header.major_ver = buffer.getInt();
        this.binaryObject.header.minor_ver = buffer.getInt();

        this.binaryObject.library.record_type = buffer.get();
        this.binaryObject.library.library_id = buffer.getInt();
        this.binaryObject.library.name = getString(buffer);                

        this.binaryObject.class_with_members.record_type = buffer.get();
        this.binaryObject.class_with_members.classInfo.object_id = buffer.getInt();
        this.binaryObject.class_with_members.classInfo.name = getString(buffer);

        // member_count sizes the name array and drives the loop; a negative count throws
        // NegativeArraySizeException.
        this.binaryObject.class_with_members.classInfo.member_count = buffer.getInt();
        this.binaryObject.class_with_members.classInfo.member_names = 
                new String[binaryObject.class_with_members.classInfo.member_count];
        for(int i = 0 ; i < binaryObject.class_with_members.classInfo.member_count ; i++)
        {
            this.binaryObject.class_with_members.classInfo.member_names[i] = getString(buffer);
        }
        
        // The type block is a fixed 6 bytes of type codes followed by 4 bytes of extra info,
        // copied raw.
        this.binaryObject.class_with_members.member_type.byte_enum = 
                new byte[binaryObject.class_with_members.member_type.BYTE_ENUM_SIZE];
        buffer.get(this.binaryObject.class_with_members.member_type.byte_enum);
        
        this.binaryObject.class_with_members.member_type.additional_info = 
                new byte[binaryObject.class_with_members.member_type.ADDITIONAL_INFO_SIZE];
        buffer.get(this.binaryObject.class_with_members.member_type.additional_info);
        
        this.binaryObject.class_with_members.member_type.library_id = buffer.getInt();
        
        /*
         * Advance one byte at a time until the int read matches the library id,
         * skipping any padding before it.
         */
        
        while(this.binaryObject.class_with_members.member_type.library_id != 
                this.binaryObject.library.library_id)
        {
            ((Buffer) buffer).position(buffer.position() - 3);
            // Stepping back 3 after a 4-byte read moves one byte forward per attempt. For example,
            // a read at 40 ends at 44, the step back gives 41, and the next read covers bytes 41
            // to 44. If no match exists, reads run off the end and throw.
            this.binaryObject.class_with_members.member_type.library_id = buffer.getInt();
        }
        
        this.binaryObject.original_filename.record_type = buffer.get();
        this.binaryObject.original_filename.object_id = buffer.getInt();
        this.binaryObject.original_filename.string_obj = getString(buffer);
        // These four numeric fields sit directly after the original filename string, and the
        // getters and setters expose three of them.
        this.binaryObject.version = buffer.getInt();
        this.binaryObject.raw_date = buffer.getLong();
        this.binaryObject.num_of_defs = buffer.getInt();
        this.binaryObject.flevel = buffer.getInt();
        
        this.binaryObject.filename.record_type = buffer.get();
        this.binaryObject.filename.object_id = buffer.getInt();
        this.binaryObject.filename.string_obj = getString(buffer);
        
        // The terminator byte is not read from the buffer; it is set to 11 so writeBob always ends
        // with it.
        this.binaryObject.message_end = (byte) 11;
        
        return this.binaryObject;
    }    

    private byte[] writeBob(ByteBuffer bbh)      
    {
        // The field order here must match readBob exactly, because nothing in the output marks
        // field boundaries.
        bbh.put(this.binaryObject.header.record_type).
                putInt(this.binaryObject.header.root_id).
                putInt(this.binaryObject.header.header_id).
                putInt(this.binaryObject.header.major_ver).
                putInt(this.binaryObject.header.minor_ver);
        bbh.put(this.binaryObject.library.record_type).
                putInt(this.binaryObject.library.library_id);
        putString(bbh, binaryObject.library.name);
        bbh.put(this.binaryObject.class_with_members.record_type).
                putInt(this.binaryObject.class_with_members.classInfo.object_id);
        putString(bbh, this.binaryObject.class_with_members.classInfo.name);
        // The count is written from member_count and the names from the array, so the two must
        // stay consistent.
        bbh.putInt(binaryObject.class_with_members.classInfo.member_count);
        for(String memberName : this.binaryObject.class_with_members.classInfo.member_names)
        {
            putString(bbh, memberName);
        }
        
        bbh.put(this.binaryObject.class_with_members.member_type.byte_enum);
        bbh.put(this.binaryObject.class_with_members.member_type.additional_info);
        // Padding bytes skipped by the search loop in readBob are not written back, so the output
        // can be shorter than length plus four.
        bbh.putInt(this.binaryObject.class_with_members.member_type.library_id);
        
        bbh.put(this.binaryObject.original_filename.record_type).
                putInt(this.binaryObject.original_filename.object_id);
        putString(bbh,this.binaryObject.original_filename.string_obj).
                putInt(this.binaryObject.version).
                putLong(this.binaryObject.raw_date).
                putInt(this.binaryObject.num_of_defs).
                putInt(this.binaryObject.flevel).
                put(this.binaryObject.filename.record_type).
                putInt(this.binaryObject.filename.object_id);
        putString(bbh,this.binaryObject.filename.string_obj).
                put(this.binaryObject.message_end);
        
        // The whole backing array is returned, so any unused capacity stays as trailing zero
        // bytes.
        return bbh.array();
    }
    
    private String getString(ByteBuffer buffer)
    {
        // Masking with 0xFF gives 0 to 255, so a byte of 0xC8 means 200 characters, not -56.
        int length = buffer.get() & 0xFF;
        byte[] array = new byte[length];
        buffer.get(array);
        return new String(array,Charset.forName("ASCII"));
    }
       
    private ByteBuffer putString(ByteBuffer buffer,String s)
    {
        // The length is one byte, so strings longer than 255 characters wrap: 300 becomes 44.
        buffer.put((byte) s.length());
        try{
        buffer.put(s.getBytes("ASCII"));
        }catch(Exception e){}
        return buffer;
    }
    
    /**
     * Nested record tree whose fields follow the byte layout parsed by readBob and written by
     * writeBob.
     */
    private class binary_object
    {
        binary_header header = new binary_header();
        binary_library library = new binary_library();
        class_with_members_and_types class_with_members = new class_with_members_and_types();
        binary_object_string original_filename = new binary_object_string();
        int version;
        long raw_date;
        int num_of_defs;
        int flevel;
        binary_object_string filename = new binary_object_string();
        byte message_end;
    }
    
    private class binary_header
    {
        byte record_type;
        int root_id;
        int header_id;
        int major_ver;
        int minor_ver;        
    }
    
    private class binary_library
    {
        byte record_type;
        int library_id;
        String name;        
    }
    
    private class class_with_members_and_types
    {
        byte record_type;
        class_info classInfo = new class_info();
        member_type_info member_type = new member_type_info();        
    }
    
    private class class_info
    {
        int object_id;
        String name;
        int member_count;
        String[] member_names;
    }
    
    private class member_type_info
    {
        byte[] byte_enum;
        byte[] additional_info;
        int library_id;

        /**
         * Fixed byte counts of the type-code and extra-info blocks, used to size the arrays in
         * readBob.
         */
        static final int BYTE_ENUM_SIZE = 6;
        static final int ADDITIONAL_INFO_SIZE = 4;
    }
    
    private class binary_object_string
    {
        byte record_type;
        int object_id;
        String string_obj;        
    }
}
